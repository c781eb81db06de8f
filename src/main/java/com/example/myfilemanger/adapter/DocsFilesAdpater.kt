/*
 * Shows a list of document files as checkable rows, each with a type icon, its on-disk name and
 * its size. Selection state lives in each model's checked flag and is mirrored to the shared
 * SelectionViewModel. Tapping a row flips its check box, and the box's change listener flips the
 * flag and sends a copy of the item to selectItem. selectall and unselectall do the same for every
 * item at once, while the view holder only caches the row's views.
 */
package com.example.myfilemanger.adapter

import android.content.Context
import android.graphics.Color
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.myfilemanger.R
import com.example.myfilemanger.Utils
import com.example.myfilemanger.model.SelectedDataModel
import com.example.myfilemanger.viewmodel.SelectionViewModel

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class DocsFilesAdpater(
    var list: List<SelectedDataModel>,
    private val viewModel: SelectionViewModel
) : RecyclerView.Adapter<DocsFilesAdpater.MyViewHolder>() {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image)
        val checkBox: CheckBox = itemView.findViewById(R.id.selection)
        val name: TextView = itemView.findViewById(R.id.name)
        val size: TextView = itemView.findViewById(R.id.size)
    }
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
     * Marks every item checked and reports each one to the view model as a new SelectedDataModel
     * named from its path, so the view model hears of the change item by item; an empty list sends
     * nothing.
     */
    fun selectall(){
        for (model in list){
            model.checked=true
            viewModel.selectItem(SelectedDataModel(model.id,  model.uri,
                File(model.path).name,model.size,model.checked,model.path))
        }
    }
    /**
     * Mirror of selectall: clears each flag and reports each item with checked set to false.
     */
    fun unselectall(){
        for (model in list){
            model.checked=false
            viewModel.selectItem(SelectedDataModel(model.id,  model.uri,
                File(model.path).name,model.size,model.checked,model.path))
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Keeps this holder from being recycled, so the listeners below, which capture this
        // position, stay with the row they were built for.
        holder.setIsRecyclable(false)
        holder.name.text = File(list[position].path).name
        // Size comes from the file on disk via File.length(), not from the model's size field; a
        // missing file shows as 0.
        holder.size.text = Utils.toFileSize(File(list[position].path).length())
        holder.checkBox.isChecked = list[position].checked
        if (list[position].checked) {
            holder.checkBox.setBackgroundResource(R.drawable.checked_selector)

        } else {

            holder.checkBox.setBackgroundResource(R.drawable.unchecked_selector)


        }
        // A tap anywhere on the row only flips the box; the change listener below does the
        // bookkeeping, so both touch paths share one route.
        holder.itemView.setOnClickListener {
            holder.checkBox.isChecked = !holder.checkBox.isChecked// Toggle the checkbox state
        }
        holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Load drawable when checked
                holder.checkBox.setBackgroundResource(R.drawable.checked_selector)

            } else {
                // Load another drawable when unchecked

                holder.checkBox.setBackgroundResource(R.drawable.unchecked_selector)


            }
            // Flips the stored flag and sends a copy of the item carrying the new flag to the view
            // model, one call per change.
            list[position].checked = !list[position].checked
            viewModel.selectItem(SelectedDataModel(list[position].id,  list[position].uri,
                File(list[position].path).name,list[position].size,list[position].checked,list[position].path))
        }

        val lastModified = File(list[position].path).lastModified()

        // Formats the last-modified time with the dd-MMM-yyyy pattern and logs it beside the raw
        // milliseconds; lastModified is 0 for a missing file.
        val modifiedDate = android.text.format.DateFormat.format("dd-MMM-yyyy", Date(lastModified)).toString()
        Log.d("Modified", "onBindViewHolder: ${File(list[position].path).lastModified()}  $modifiedDate")
        val inputFormat = SimpleDateFormat("dd-MMM-yyyy")

        // A ParseException is caught and printed, so binding still goes on to set the icon.
        try {
            val outputDate = inputFormat.parse(modifiedDate)
            holder.size.text = Utils.toFileSize(File(list[position].path).length())
            println(outputDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val fileName = list[position].fileName
        // fileName must be non-null here or !! throws; matching is by case-sensitive suffix, so
        // report.PDF misses the .pdf branch and gets the fallback icon.
        if (fileName!!.endsWith(".pdf")) {
            holder.imageView.setImageResource(R.drawable.pdf)
        } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
            holder.imageView.setImageResource(R.drawable.ppt)
        } else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
            holder.imageView.setImageResource(R.drawable.docs)
        } else if (fileName.endsWith(".zip") || fileName.endsWith(".rar")) {
            holder.imageView.setImageResource(R.drawable.zip)
        } else if (fileName.endsWith(".xlsx") || fileName.endsWith(".xls")) {
            holder.imageView.setImageResource(R.drawable.exel)
        } else {
            // Any other extension, including none, clears the background and shows the music icon.
            holder.imageView.setBackgroundColor(Color.TRANSPARENT)

            holder.imageView.setImageResource(R.drawable.music)
        }

    }

}
