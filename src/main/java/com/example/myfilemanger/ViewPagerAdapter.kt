/*
 * Supplies the five category fragments to the ViewPager2 in ContentBrowserActivity, creating a new
 * fragment for each page on demand.
 */
package com.example.myfilemanger

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.myfilemanger.fragments.FileAppsFragment
import com.example.myfilemanger.fragments.FileAudioFragment
import com.example.myfilemanger.fragments.FileDocsFragment
import com.example.myfilemanger.fragments.FilePhotosFragment
import com.example.myfilemanger.fragments.FileVideoFragment

@Suppress("DEPRECATION")
class ViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * This count must stay equal to the number of branches below and to the tab-to-page mapping in
     * ContentBrowserActivity.
     */
    override fun getItemCount(): Int {
        return 5
    }
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                FilePhotosFragment()
            }
            1 -> {
                FileVideoFragment()
            }
            2 -> {
                FileAppsFragment()
            }
            3 -> {
                FileDocsFragment()
            }
            4 -> {
                FileAudioFragment()
            }
            else -> {
                // Any position outside 0 to 4 throws, so adding a page means changing getItemCount
                // as well.
                throw IllegalArgumentException("Invalid position: $position")
            }
        }
    }



}
