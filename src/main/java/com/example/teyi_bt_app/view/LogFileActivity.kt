/*
 * Lists the files in the app's external "log" directory. Tapping a file opens it in
 * FileInoActivity, and the share action hands it to another app as plain text. onCreate inflates
 * the binding and wires the back button, list and adapter callbacks in initView. It then sets the
 * content view and fills the adapter in initData, which shows either the list or the empty-state
 * image and text.
 */
package com.example.teyi_bt_app.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.teyi_bt_app.R
import com.example.teyi_bt_app.adapter.ReyFileAdapter
import com.example.teyi_bt_app.databinding.ActivityLogFileBinding

class LogFileActivity : AppCompatActivity() {
    /**
     * Nullable binding set in onCreate; every access goes through ?. so any call made before
     * inflation does nothing.
     */
    var mbinding: ActivityLogFileBinding? = null
    val adapter = ReyFileAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        mbinding = ActivityLogFileBinding.inflate(LayoutInflater.from(this))
        initView()
        setContentView(mbinding?.root)
        // R.id.main is found through findViewById on the content view, so this must come after
        // setContentView.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        initData()
    }

    private fun initData() {
        val fileName = "log"
        //生成下级目录
        val temp = getExternalFilesDir(fileName)
        // getExternalFilesDir can return null when shared storage is unavailable; that case, a
        // missing directory and a non-directory all fall to the empty-state branch below.
        if (temp != null && temp.exists() && temp.isDirectory) {
            if (temp.listFiles().size > 0) {
                mbinding?.fileRey?.visibility = View.VISIBLE
                mbinding?.noHaveDataTv?.visibility = View.GONE
                mbinding?.noHaveDataIma?.visibility = View.GONE
                // Entries are added in the reverse of the order listFiles returns them in.
                adapter.data.addAll(temp.listFiles().reversed())
                // notifyDataSetChanged redraws the whole list, since the entries were appended to
                // the adapter's data directly.
                adapter.notifyDataSetChanged()
            } else {
                mbinding?.fileRey?.visibility = View.GONE
                mbinding?.noHaveDataTv?.visibility = View.VISIBLE
                mbinding?.noHaveDataIma?.visibility = View.VISIBLE
            }
        } else {
            mbinding?.fileRey?.visibility = View.GONE
            mbinding?.noHaveDataTv?.visibility = View.VISIBLE
            mbinding?.noHaveDataIma?.visibility = View.VISIBLE
        }
    }

    private fun initView() {
        mbinding?.backIma?.setOnClickListener {
            finish()
        }
        mbinding?.fileRey?.layoutManager = LinearLayoutManager(this)
        mbinding?.fileRey?.adapter = adapter
        adapter.setItemOnClick {
            // Opens the tapped file, passing its name and absolute path as the extras "name" and
            // "path".
            val intent = Intent(this, FileInoActivity::class.java)
            intent.putExtra("name", it.name)
            intent.putExtra("path", it.absolutePath)
            startActivity(intent)
        }
        adapter.setShareClick {
            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie under one of its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            val fileUri = FileProvider.getUriForFile(
                this,
                "com.example.teyi_bt_app.provider",
                it
            )
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(fileUri, "text/plain") // 以纯文本类型打开
            // Lets the chosen viewer read the content URI for this one request without holding
            // storage permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        }
    }
}
