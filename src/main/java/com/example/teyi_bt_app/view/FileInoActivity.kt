/*
 * Shows the text of a file whose name and path arrive as intent extras. onCreate reads the extras
 * and binds the layout. initView then sets the title and reads the file line by line in a
 * background coroutine, handing the collected text to the view on the main thread.
 */
package com.example.teyi_bt_app.view

import android.os.Bundle
import android.view.LayoutInflater

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.example.teyi_bt_app.R
import com.example.teyi_bt_app.databinding.ActivityFileInoBinding

import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileInoActivity : AppCompatActivity() {

    lateinit var mbinding: ActivityFileInoBinding

    var fileName=""
    var filePath=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A missing extra becomes the text "null" rather than an empty string.
        fileName = (intent.getStringExtra("name") as String?).toString()
        filePath = (intent.getStringExtra("path") as String?).toString()
        mbinding = ActivityFileInoBinding.inflate(LayoutInflater.from(this))
        setContentView(mbinding.root)
        initView()
        // Pads the root by the system bar insets, since enableEdgeToEdge lets the content draw
        // under them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
    }

    private fun initView(){
        mbinding.backIma.setOnClickListener {
            finish()
        }
        mbinding.titleTv.text = fileName

        GlobalScope.launch {
            // 读取txt文件
            val stringBuilder = StringBuilder()

            try {
                val fileInputStream = FileInputStream(filePath)
                val bufferedReader = BufferedReader(InputStreamReader(fileInputStream))

                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    // readLine strips each line's newline, so it is added back: a file with lines
                    // a and b shows as a, then b, then a trailing newline.
                    stringBuilder.append(line).append("\n")
                }
                bufferedReader.close()
                fileInputStream.close()


            } catch (e: IOException) {
                e.printStackTrace()
            }
            // This also runs after an IOException, so the view shows whatever lines were read
            // before the failure, or nothing.
            withContext(Dispatchers.Main){
                mbinding.fileTv.text = stringBuilder
            }
        }
    }


}
