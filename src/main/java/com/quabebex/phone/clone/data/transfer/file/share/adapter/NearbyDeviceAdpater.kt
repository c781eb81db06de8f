/*
 * Lists discovered nearby endpoints as rows labeled with their endpoint name and hands the tapped
 * EndpointsModel to onItemClick. ListAdapter diffs each submitted list, and onBindViewHolder
 * rebinds the label and click handler on every bind.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quabebex.phone.clone.data.transfer.file.share.databinding.NearbyDeviceLayoutBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.EndpointsModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener

class NearbyDeviceAdpater(
    private val onItemClick: (EndpointsModel) -> Unit
) : ListAdapter<EndpointsModel, NearbyDeviceAdpater.MyViewHolder>(DiffCallback) {

    class MyViewHolder(val binding: NearbyDeviceLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        private val DiffCallback = object : DiffUtil.ItemCallback<EndpointsModel>() {
            override fun areItemsTheSame(oldItem: EndpointsModel, newItem: EndpointsModel): Boolean {
                // The endpoint field is the row identity, so the same endpoint with changed info
                // is updated in place.
                return oldItem.endpoint == newItem.endpoint
            }

            override fun areContentsTheSame(oldItem: EndpointsModel, newItem: EndpointsModel): Boolean {
                // EndpointsModel equality decides whether a matched row is redrawn.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = NearbyDeviceLayoutBinding.inflate(inflater, parent, false)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.name.text = item.info.endpointName

        // Drops the listener left from an earlier bind of this recycled view. The new listener
        // captures this bind's item, so a tap reports the endpoint currently shown.
        holder.itemView.setOnClickListener(null)
        holder.itemView.setAnalyticsClickListener("nearby_device_adapter_item_click") {
            onItemClick(item)
        }
    }
}
