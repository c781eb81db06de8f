/*
 * Shows images in a RecyclerView and records the rows the user selects in the shared
 * Utils.selecteddata set. onCreateView inflates the binding. onViewCreated attaches an adapter
 * tied to a fragment-scoped SelectionViewModel and builds PhotosViewModel through its factory. It
 * then observes the image list and the selection stream using the view's lifecycle. Every
 * selection change ends by calling updatedata on the hosting ContentBrowserActivity, which must be
 * the host because the fragment casts its context to that type.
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
import com.example.myfilemanger.adapter.LinearItemAdapter
import com.example.myfilemanger.databinding.FragmentFilePhotosBinding
import com.example.myfilemanger.viewmodel.PhotosViewModel
import com.example.myfilemanger.viewmodel.PhotosViewModelFactory
import com.example.myfilemanger.viewmodel.SelectionViewModel

class FilePhotosFragment : Fragment() {
    lateinit var binding: FragmentFilePhotosBinding
    lateinit var photoAdapter: LinearItemAdapter
    private lateinit var selectionViewModel : SelectionViewModel
    private lateinit var photoViewModel: PhotosViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        binding = FragmentFilePhotosBinding.inflate(layoutInflater, container, false)
        // The container is passed with attachToRoot false, so the root's layout params fit the
        // parent while the fragment manager does the attaching.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectionViewModel = ViewModelProvider(this).get(SelectionViewModel::class.java)
        // The adapter receives the same SelectionViewModel instance whose selectedItem is observed
        // at the end of this method.
        photoAdapter = LinearItemAdapter(emptyList(),selectionViewModel)
        binding.recyclerview.layoutManager = LinearLayoutManager(context as ContentBrowserActivity)

        binding.recyclerview.adapter = photoAdapter

        // PhotosViewModel is created through its own factory rather than the default provider
        // factory.
        val viewModelFactory = PhotosViewModelFactory()
        photoViewModel = ViewModelProvider(
            this, viewModelFactory
        ).get(PhotosViewModel::class.java)

        // Show the loaded images in the adapter
        photoViewModel.getImagesListLiveData(
            context as ContentBrowserActivity
        ).observe(
            viewLifecycleOwner
        ) { itemData ->
            binding.progressBar.visibility = View.GONE
            // The spinner stays visible until the first list arrives. The no-data message shows
            // only when that list has zero items.
            if (itemData.size > 0) {
                binding.nodataFound.visibility = View.GONE
            } else {
                binding.nodataFound.visibility = View.VISIBLE
            }
            photoAdapter.list = itemData
            // Assigning the list replaces it whole, so every row is redrawn.
            photoAdapter.notifyDataSetChanged()

        }
        // The select-all checkbox marks or clears every row through the adapter, then redraws them
        // all. This listener is separate from the per-item selectedItem path below.
        binding.checked.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    photoAdapter.selectall()
                    photoAdapter.notifyDataSetChanged()
                } else {
                    photoAdapter.unselectall()
                    photoAdapter.notifyDataSetChanged()
                }

            }
        })
        selectionViewModel.selectedItem.observe(viewLifecycleOwner, Observer { itemdata->
                Log.d("dataaaa","selectionViewClick:${itemdata.checked}  ${Utils.selecteddata.size}")
                // Removal runs with checked temporarily true, which matches the state the item had
                // when added in the else branch. checked is reset to false before updatedata runs.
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
