/*
 * Shows the unsent history entries supplied by HistoryViewModel in a reversed RecyclerView, with a
 * placeholder when none remain. The activity builds the adapter and layout manager, then observes
 * the view model's LiveData. Each emission filters out sent items, swaps the adapter's list,
 * toggles the empty view and refreshes the RecyclerView.
 */
package com.quabebex.phone.clone.data.transfer.file.share.activitites

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.quabebex.phone.clone.data.transfer.file.share.adapter.HistoryDataAdpater
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ActivityHistroyBinding
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.HistoryViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.HistoryViewModelFactory

class HistroyActivity : AppCompatActivity() {
    lateinit var binding: ActivityHistroyBinding
    private lateinit var historyadapter: HistoryDataAdpater
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistroyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.back.setOnClickListener {
             finish()
        }
        historyadapter = HistoryDataAdpater()
        val layoutManager = LinearLayoutManager(this)
        binding.itemReceivingRecyclerView.layoutManager = layoutManager

        // Together these flags show the list reversed, so the last entry of the filtered list
        // appears at the top.
        layoutManager.reverseLayout = true
        layoutManager.stackFromEnd = true
        binding.itemReceivingRecyclerView.adapter = historyadapter

        val viewModel=
            ViewModelProvider(this, HistoryViewModelFactory()).get(HistoryViewModel::class.java)
        viewModel.myLiveData.observe(this) {
                presentdata-> // Update UI based on new data

            historyadapter.list = presentdata.filter{
                it.issent==false
            }
            if(historyadapter.list.size>0){
                binding.nodataFound.visibility= View.GONE
            }
            else{
                binding.nodataFound.visibility= View.VISIBLE
            }
            // The whole list is replaced, so a full redraw is requested.
            historyadapter.notifyDataSetChanged()
        }
    }
}
