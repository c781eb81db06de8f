/*
 * Supplies six fragments to a ViewPager2, one per page, in the order photos, video, apps,
 * documents, audio and contacts; FragmentStateAdapter creates each page when it is needed.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FileAppsFragment
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FileAudioFragment
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FileContactsFragment
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FileDocsFragment
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FilePhotosFragment
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FileVideoFragment

class ViewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * Has to match the number of positions handled in createFragment.
     */
    override fun getItemCount(): Int = 6

    /**
     * Any position outside 0 to 5 falls back to the photos fragment.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> FilePhotosFragment()
        1 -> FileVideoFragment()
        2 -> FileAppsFragment()
        3 -> FileDocsFragment()
        4 -> FileAudioFragment()
        5 -> FileContactsFragment()
        else -> FilePhotosFragment()
    }
}
