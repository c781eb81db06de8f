package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import javax.inject.Inject

/**
 * Keeps the selection list, a key set for fast lookup, and a copy in Utils.selecteddata in step.
 * Items match when both id and path match.
 */
class SelectionViewModel @Inject constructor() : ViewModel() {

    private val _selectedItems = MutableLiveData<List<SelectedDataModel>>(emptyList())
    val selectedItems: LiveData<List<SelectedDataModel>> = _selectedItems

    /**
     * Holds the last item added or removed, with its selected flag set to match that change.
     */
    private val _selectedItem = MutableLiveData<SelectedDataModel>()
    val selectedItem: LiveData<SelectedDataModel> get() = _selectedItem
    
    // O(1) lookup for selection checks - using Set for fast contains() operations
    private val selectedItemIds = mutableSetOf<String>()
    private val lock = Any() // Thread safety for concurrent access

    // Latest list built under the lock, ahead of any postValue not yet applied.
    private var currentSelection: List<SelectedDataModel> = emptyList()
    
    // Helper to create unique key for item
    private fun getItemKey(id: String, path: String): String = "${id}_$path"
    
    /**
     * The list starts empty, so this leaves the key set empty.
     */
    init {
        // Initialize set from existing selections
        _selectedItems.value?.let { list ->
            synchronized(lock) {
                updateSelectedItemIds(list)
            }
        }
    }
    
    private fun updateSelectedItemIds(list: List<SelectedDataModel>) {
        selectedItemIds.clear()
        selectedItemIds.addAll(list.map { getItemKey(it.id, it.path) })
    }

    fun addSelection(item: SelectedDataModel): Boolean {
        return synchronized(lock) {
            // isSelected takes the same lock again. JVM monitors are reentrant, so this does not
            // deadlock.
            val itemKey = getItemKey(item.id, item.path)
            
            // Prevent duplicate additions using O(1) lookup
            if (isSelected(item)) {
                return@synchronized false // Already selected, prevent duplicate
            }

            val currentList = currentSelection
            // The stored entry is a copy marked selected. The caller's item is not changed.
            val newList = currentList + item.copy(checked = true)
            
            // Update the set immediately for O(1) lookups
            selectedItemIds.add(itemKey)
            
            _selectedItems.postValue(newList)
            // This also rebuilds selectedItemIds from newList, so the set matches the list just
            // posted.
            updateUtilsSelectedData(newList)
            _selectedItem.postValue(item.copy(checked = true))
            true // Selection added successfully
        }
    }

    fun removeSelection(item: SelectedDataModel): Boolean {
        return synchronized(lock) {
            val itemKey = getItemKey(item.id, item.path)
            
            // Check if item is selected using O(1) lookup
            if (!selectedItemIds.contains(itemKey)) {
                return@synchronized false // Not selected, nothing to remove
            }

            val currentList = currentSelection
            // Drops every entry with this key, so duplicates with the same id and path all go.
            val newList = currentList.filterNot { getItemKey(it.id, it.path) == itemKey }
            
            // Remove from set immediately
            selectedItemIds.remove(itemKey)
            
            _selectedItems.postValue(newList)
            updateUtilsSelectedData(newList)
            _selectedItem.postValue(item.copy(checked = false))
            true // Selection removed successfully
        }
    }
    
    /**
     * Batch add selections
     */
    fun addSelections(items: List<SelectedDataModel>) {
        // Empty input returns without taking the lock or posting anything.
        if (items.isEmpty()) return
        
        val keysToAdd = mutableSetOf<String>()
        val itemsToAdd = mutableListOf<SelectedDataModel>()

        synchronized(lock) {
            // Filter out already-selected items
            items.forEach { item ->
                val itemKey = getItemKey(item.id, item.path)
                if (!selectedItemIds.contains(itemKey)) {
                    keysToAdd.add(itemKey)
                    itemsToAdd.add(item.copy(checked = true))
                }
            }

            // Nothing is posted when every item was already selected.
            if (itemsToAdd.isNotEmpty()) {
                selectedItemIds.addAll(keysToAdd)
                val currentList = currentSelection
                val newList = currentList + itemsToAdd

                _selectedItems.postValue(newList)
                updateUtilsSelectedData(newList)
                // Only the first newly added item is reported as the changed item.
                _selectedItem.postValue(itemsToAdd.first())
            }
        }
    }
    
    /**
     * Batch remove selections
     */
    fun removeSelections(items: List<SelectedDataModel>) {
        if (items.isEmpty()) return

        synchronized(lock) {
            // A set of keys keeps the filter below at one lookup per entry.
            val allKeys = items.map { getItemKey(it.id, it.path) }.toSet()
            selectedItemIds.removeAll(allKeys)

            val currentList = currentSelection
            val newList = currentList.filterNot { getItemKey(it.id, it.path) in allKeys }

            // Posts only when at least one entry was actually removed.
            if (newList.size != currentList.size) {
                _selectedItems.postValue(newList)
                updateUtilsSelectedData(newList)
                // Reports the first requested item even if it was not one of those removed.
                _selectedItem.postValue(items.first().copy(checked = false))
            }
        }
    }

    /**
     * Leaves selectedItem unchanged.
     */
    fun clearAll() {
        synchronized(lock) {
            selectedItemIds.clear()
            _selectedItems.postValue(emptyList())
            updateUtilsSelectedData(emptyList())
        }
    }

    /**
     * O(1) lookup
     */
    fun isSelected(item: SelectedDataModel): Boolean {
        val itemKey = getItemKey(item.id, item.path)
        synchronized(lock) {
            return selectedItemIds.contains(itemKey)
        }
    }

    /**
     * Callers hold the lock. Utils.selecteddata is emptied and refilled, so it always mirrors the
     * full list.
     */
    private fun updateUtilsSelectedData(list: List<SelectedDataModel>) {
        currentSelection = list
        Utils.selecteddata.clear()
        Utils.selecteddata.addAll(list)
        // Update the set for O(1) lookups
        updateSelectedItemIds(list)
    }

    /**
     * Reads LiveData's current value without the lock. A postValue still waiting for the main
     * thread is not counted yet.
     */
    fun getSelectionCount(): Int = _selectedItems.value?.size ?: 0
    
    /**
     * Sync adapter list with ViewModel state - O(n), with O(1) selection checks per item
     */
    fun syncAdapterListFromViewModel(adapterList: List<SelectedDataModel>): List<SelectedDataModel> {
        // Use synchronized block for thread safety
        return synchronized(lock) {
            // Each entry is copied, and its selected flag comes only from the key set, whatever
            // flag it arrived with.
            adapterList.map { item ->
                // O(1) lookup using set for each item
                val isSelected = selectedItemIds.contains(getItemKey(item.id, item.path))
                // Use copy to create new instance
                if (isSelected) {
                    item.copy(checked = true)
                } else {
                    item.copy(checked = false)
                }
            }
        }
    }
    
    /**
     * Checks whether the item with the given id and path is selected - O(1)
     */
    fun isItemSelected(id: String, path: String): Boolean {
        val itemKey = getItemKey(id, path)
        synchronized(lock) {
            return selectedItemIds.contains(itemKey)
        }
    }
}
