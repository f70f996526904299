/*
 * Shows a save page for a list of image strings handed over by the launcher, and can later swap it
 * for a result page. start packs the portal and the list as intent extras. onCreate reads them
 * back and puts an EditorSaveFragment in the container. showResultPage then replaces that fragment
 * with a ResultFragment on the back stack.
 */
package com.bratelio.sticker.editor.emotion

import app.ui.binding2.ActivityEditorSaveBinding
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.BaseActivity
import com.stickerstudio.text.R
import analytics.Analytics
import com.bratelio.sticker.moudle.maker.result.EditorSaveFragment
import ml.ResultFragment

class EditorSaveActivity : BaseActivity() {

    private lateinit var binding : ActivityEditorSaveBinding

    private var saveFragment: EditorSaveFragment? = null

    companion object Launcher{
        /**
         * The "data" extra is read with !! in onCreate, so a launch without a list fails there; a
         * missing "portal" falls back to an empty string.
         */
        fun start(context: Context, portal: String, dataList: ArrayList<String>){
            val starter = Intent(context, EditorSaveActivity::class.java)
            starter.putExtra("portal", portal)
            starter.putExtra("data",dataList)
            context.startActivity(starter)
        }
    }

    /**
     * saveFragment is set only in onCreate, so this must not run before it.
     */
    fun showResultPage(url: String, tags: ArrayList<String>) {
        var transaction = supportFragmentManager.beginTransaction()
        // The removal is recorded with the add on the back stack, so back drops the result page
        // and restores the save page.
        transaction.remove(saveFragment!!)
        val resultFragment: ResultFragment = ResultFragment.newInstance(url, tags)
        transaction.add(R.id.container, resultFragment)
        transaction.setPrimaryNavigationFragment(resultFragment)

        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersive(true)
        super.onCreate(savedInstanceState)

        binding = ActivityEditorSaveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setPageName("EditorSave")
        Analytics.track(this, "EditorSave")

        val imageList = intent.getStringArrayListExtra("data")!!
        saveFragment = EditorSaveFragment.newInstance(
            imageList, arrayListOf(), arrayListOf(), "", intent.getStringExtra("portal") ?: "", null, null, null, null
        )
        val ft = supportFragmentManager.beginTransaction()
        // The save page is given only the images and the portal; its other arguments are empty
        // lists, an empty string and nulls.
        ft.replace(R.id.container, saveFragment!!)
        ft.commit()
    }
}
