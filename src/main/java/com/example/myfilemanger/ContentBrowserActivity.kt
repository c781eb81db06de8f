/*
 * Hosts a five-page ViewPager2 of file categories whose bubble tab bar is kept in step with the
 * pager in both directions, and shows a bar with the selected-item count and a transfer button.
 * The starting page comes from the "pos" intent extra. The shared list Utils.selecteddata is
 * cleared each time the activity is created. updatedata rebuilds the count bar from that list, so
 * it must be called again after the list changes.
 */
package com.example.myfilemanger

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.example.myfilemanger.databinding.ActivityFileMangerBinding

@Suppress("DEPRECATION")
class ContentBrowserActivity : AppCompatActivity() {
    lateinit var binding: ActivityFileMangerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFileMangerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The back button goes through onBackPressed, which is deprecated, which is why the class
        // suppresses deprecation warnings.
        binding.back.setOnClickListener { onBackPressed() }

        // Utils.selecteddata is a process-wide singleton list, so it is emptied here so that a new
        // screen starts with zero selected items.
        Utils.selecteddata.clear()
        binding.viewpager.adapter = ViewPagerAdapter(this)
        // This runs after the adapter is set, so the requested page exists. Passing false jumps to
        // the page without animating. A missing "pos" extra opens page 0, the photos page.
        binding.viewpager.setCurrentItem(intent.getIntExtra("pos", 0), false)
        binding.viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                binding.tabLayout.setSelected(position)
            }
        })

        // The tab ids map to page indices in the same order as ViewPagerAdapter: image 0, video 1,
        // app 2, files (docs) 3, music 4. Any other id is ignored.
        binding.tabLayout.addBubbleListener { id ->
            when (id) {
                R.id.image -> binding.viewpager.setCurrentItem(0)

                R.id.video -> binding.viewpager.setCurrentItem(1)

                R.id.app -> binding.viewpager.setCurrentItem(2)

                R.id.files -> binding.viewpager.setCurrentItem(3)

                R.id.music -> binding.viewpager.setCurrentItem(4)
            }
        }
    }
    /**
     * For example, 3 selected items show "3 items Selected" and make lauu visible, while 0 hides
     * lauu.
     */
    fun updatedata(){
        binding.itemCount.setText("${Utils.selecteddata.size} items Selected")
        if (Utils.selecteddata.size>0)
        {

            binding.lauu.visibility= View.VISIBLE

            // The listener is set again on every call while the list is non-empty. The target
            // activity is looked up by name at runtime, so if no such class exists, the exception
            // is only logged and nothing opens.
            binding.btnTransfer.setOnClickListener {

                try {
                    val newClass = Class.forName("com.quabebex.phone.clone.data.transfer.file.share.activitites.SendDataActivity")
                    startActivity(Intent(this, newClass))
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }


            }

        }
        else{
            binding.lauu.visibility= View.GONE
        }
    }

}
