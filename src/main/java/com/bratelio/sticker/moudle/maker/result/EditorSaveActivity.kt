package com.bratelio.sticker.moudle.maker.result

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.activity.viewModels
import app.core.BaseActivity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import velmenex.PackViewModel

/**
 * Host of the maker's save page (EditorSaveFragment); the intent extras are the fragment's arguments.
 */
class EditorSaveActivity : BaseActivity() {

    private val viewModel: PackViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = EditorSaveFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }

    /** Edits the tags of the single result; they are kept comma separated in the shared view model. */
    fun showTagEditor(uri: String, tags: List<String>) {
        val input = EditText(this)
        input.setText(tags.joinToString(", "))
        AlertDialog.Builder(this)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                viewModel.setData(input.text.split(',').map { it.trim() }.filter { it.isNotEmpty() })
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        @JvmStatic
        fun startWithProcess(
            context: Context,
            dataList: ArrayList<String>,
            tags: ArrayList<String>,
            templateIds: ArrayList<String>,
            classification: String,
            portal: String,
            bgId: String?,
            bgPath: String?,
            styleTid: String?,
            process: ToolsMakerProcess?
        ) {
            val args = EditorSaveFragment.newInstance(
                dataList, tags, templateIds, classification, portal, bgId, bgPath, styleTid, process
            ).arguments ?: Bundle()
            context.startActivity(Intent(context, EditorSaveActivity::class.java).putExtras(args))
        }
    }
}
