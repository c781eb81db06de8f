/*
 * Shows document files in a RecyclerView and keeps the shared Utils.selecteddata set in step with
 * the rows the user checks. onCreateView inflates the binding. onViewCreated builds the adapter,
 * wires the select-all checkbox and observes two LiveData sources for as long as the view lives.
 * The document list replaces the adapter's rows. Each selectedItem emission adds the item to, or
 * removes it from, the shared selection and then asks the hosting activity to refresh.
 */
package com.example.myfilemanger.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.myfilemanger.ContentBrowserActivity
import com.example.myfilemanger.Utils
import com.example.myfilemanger.adapter.DocsFilesAdpater
import com.example.myfilemanger.databinding.FragmentFileDocsBinding
import com.example.myfilemanger.viewmodel.DocsFilesViewModel
import com.example.myfilemanger.viewmodel.SelectionViewModel

class FileDocsFragment : Fragment() {
    private lateinit var selectionViewModel: SelectionViewModel
    lateinit var binding: FragmentFileDocsBinding
    private lateinit var docsViewModel: DocsFilesViewModel
    private lateinit var docsAdapter: DocsFilesAdpater
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated without a parent; binding must be assigned here because onViewCreated reads its
        // views.
        binding = FragmentFileDocsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectionViewModel = ViewModelProvider(this).get(SelectionViewModel::class.java)
        // The adapter starts empty so the RecyclerView can be attached at once, and the observer
        // below swaps in the real rows.
        docsAdapter = DocsFilesAdpater(emptyList(),selectionViewModel)
        binding.recyclerview.layoutManager = LinearLayoutManager(context as ContentBrowserActivity)
        binding.recyclerview.adapter = docsAdapter
        docsViewModel = ViewModelProvider(this).get(DocsFilesViewModel::class.java)
        binding.checked.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    docsAdapter.selectall()
                    docsAdapter.notifyDataSetChanged()
                } else {
                    docsAdapter.unselectall()
                    docsAdapter.notifyDataSetChanged()
                }

            }
        })

        // The cast throws unless the host is ContentBrowserActivity. Observing with
        // viewLifecycleOwner detaches the observer when the view is destroyed.
        docsViewModel.getDocsListLiveData(context as ContentBrowserActivity)
            .observe(viewLifecycleOwner) { itemData ->
                binding.progressBar.visibility = View.GONE
                // The first delivery hides the spinner. An empty result, such as zero documents,
                // shows the no-data message instead of a blank list.
                if (itemData.size > 0) {
                    binding.nodataFound.visibility = View.GONE
                } else {
                    binding.nodataFound.visibility = View.VISIBLE
                }
                docsAdapter.list = itemData
                docsAdapter.notifyDataSetChanged()
            }
        selectionViewModel.selectedItem.observe(viewLifecycleOwner, Observer { itemdata->
            Log.d("dataaaa","selectionViewClick:${itemdata.checked}  ${Utils.selecteddata.size}")
            // For an unchecked item, checked is set back to true just for the remove call, so the
            // item carries the same flag it had when the else branch added it. It then leaves
            // unchecked.
            if(itemdata.checked==false){
                itemdata.checked=true
                Utils.selecteddata.remove(itemdata)
                itemdata.checked=false
            }else{
                Utils.selecteddata.add(itemdata)
            }
            (context as ContentBrowserActivity).updatedata()
        })
    }


}
