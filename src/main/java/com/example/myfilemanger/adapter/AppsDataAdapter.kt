/*
 * Shows a list of AppInfo rows, each with an icon, a name, a formatted size and a checkbox, and
 * passes every checkbox change to SelectionViewModel as a SelectedDataModel. A tap on the row
 * flips the checkbox. That fires the change listener, which flips appInfo.checked, updates the
 * background drawable and sends the item to the view model.
 */
package com.example.myfilemanger.adapter

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.myfilemanger.R
import com.example.myfilemanger.Utils.toFileSize
import com.example.myfilemanger.model.SelectedDataModel
import com.example.myfilemanger.viewmodel.AppInfo
import com.example.myfilemanger.viewmodel.SelectionViewModel
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class AppsDataAdapter(
    var list: List<AppInfo>,
    private val viewModel: SelectionViewModel
) :
    RecyclerView.Adapter<AppsDataAdapter.MyViewHolder>() {

    /**
     * This is assigned in onCreateViewHolder, so reading it before any holder has been created
     * throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image)
        val checkBox: CheckBox = itemView.findViewById(R.id.selection)
        val name: TextView = itemView.findViewById(R.id.name)
        val size: TextView = itemView.findViewById(R.id.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_photo_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Holders are never reused for another position, so the listeners attached below stay tied
        // to this appInfo.
        holder.setIsRecyclable(false)
        val appInfo = list[position]

        holder.name.text = appInfo.appName
        Glide.with(holder.itemView.context).load(appInfo.appIcon).into(holder.imageView)
        // lastModified returns 0 for a missing file. The size text is set inside the try, so a
        // ParseException leaves the size view unchanged.
        val date = File(appInfo.appUri).lastModified()
        val readableDate = DateFormat.format("dd-MMM-yyyy", Date(date)).toString()
        val formatter = SimpleDateFormat("dd-MMM-yyyy")
        try {
            val parsedDate = formatter.parse(readableDate)
            val size = appInfo.size.toFileSize()

            holder.size.text = size
            println(parsedDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // The checked state is restored before the listener is attached, so this line does not
        // report a selection.
        holder.checkBox.isChecked = appInfo.checked
        if (appInfo.checked) {
            holder.checkBox.setBackgroundResource(R.drawable.checked_selector)
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.unchecked_selector)
        }
        holder.itemView.setOnClickListener {
            holder.checkBox.isChecked = !holder.checkBox.isChecked
        }

        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                holder.checkBox.setBackgroundResource(R.drawable.checked_selector)
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.unchecked_selector)
            }
            // The flag is flipped rather than copied from isChecked. The model sends the new
            // state, uses the app name plus ".apk" as its file name, and passes appUri both parsed
            // into a Uri and as the raw string.
            appInfo.checked = !appInfo.checked

            viewModel.selectItem(
                SelectedDataModel(
                    appInfo.appName,
                    Uri.parse(appInfo.appUri),
                    appInfo.appName + ".apk",
                    appInfo.size,
                    appInfo.checked,
                    appInfo.appUri
            ))

        }

    }
}
