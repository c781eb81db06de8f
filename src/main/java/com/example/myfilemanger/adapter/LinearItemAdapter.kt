/*
 * Binds a list of files to checkable rows that show a Glide-loaded preview, the on-disk name and
 * the size. Each item's checked flag holds the selection state; a row tap flips the check box,
 * whose listener flips the flag and passes a copy of the item to the shared SelectionViewModel.
 * selectall and unselectall set every flag and report each item the same way.
 */
package com.example.myfilemanger.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.myfilemanger.R
import com.example.myfilemanger.Utils
import com.example.myfilemanger.model.SelectedDataModel
import com.example.myfilemanger.viewmodel.SelectionViewModel

import java.io.File

class LinearItemAdapter (
    var list: List<SelectedDataModel>,
    private val viewModel: SelectionViewModel
) : RecyclerView.Adapter<LinearItemAdapter.MyViewHolder>() {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image)
        val check: CheckBox = itemView.findViewById(R.id.selection)
        val name: TextView = itemView.findViewById(R.id.name)
        val size: TextView = itemView.findViewById(R.id.size)
    }
    /**
     * Set in onCreateViewHolder and used by Glide in onBindViewHolder; RecyclerView creates a
     * holder before binding it, so it is set by then.
     */
    lateinit var context: Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
         context=parent.context
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_photo_item, parent, false)

        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }
    /**
     * Sets every flag to true and reports each item as a fresh SelectedDataModel named from its
     * path; unselectall does the same with false.
     */
    fun selectall(){
        for (model in list){
            model.checked=true
            viewModel.selectItem(SelectedDataModel(model.id,  model.uri,
                File(model.path).name,model.size,model.checked,model.path))
        }
    }
    fun unselectall(){
        for (model in list){
            model.checked=false
            viewModel.selectItem(SelectedDataModel(model.id,  model.uri,
                File(model.path).name,model.size,model.checked,model.path))
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Non-recyclable, so the listeners that capture this position stay with their own row.
        holder.setIsRecyclable(false)
        // Glide loads the image from the item's uri into the row's image view.
        Glide.with(context)
            .load(list[position].uri)
            .into(holder.imageView)
        holder.name.text = File(list[position].path).name
        // Size is read from the file on disk, not from the model's size field.
        holder.size.text = Utils.toFileSize(File(list[position].path).length())
        holder.check.isChecked = list[position].checked
        if (list[position].checked) {
            holder.check.setBackgroundResource(R.drawable.checked_selector)

        } else {

            holder.check.setBackgroundResource(R.drawable.unchecked_selector)


        }
        // Row taps only flip the box; the listener below updates the model and the view model.
        holder.itemView.setOnClickListener {
            holder.check.isChecked = !holder.check.isChecked// Toggle the checkbox state
        }
        holder.check.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Load drawable when checked
                holder.check.setBackgroundResource(R.drawable.checked_selector)

            } else {
                // Load another drawable when unchecked

                holder.check.setBackgroundResource(R.drawable.unchecked_selector)


            }
            // Toggles the stored flag and reports the updated copy to the view model once per
            // change.
            list[position].checked = !list[position].checked
            viewModel.selectItem(SelectedDataModel(list[position].id,  list[position].uri,
                File(list[position].path).name,list[position].size,list[position].checked,list[position].path))
        }

    }

}
