/*
 * Appends timestamped text lines to a log file under the app's external files directory named log.
 * The constructor creates that directory if needed and picks a file named after the current time.
 * writeFile appends on an IO coroutine, and createNewFile moves later writes to a file named after
 * a newer time.
 */
package com.example.teyi_bt_app.util

import android.util.Log

import com.example.teyi_bt_app.App

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CMDFileLog {

    val packagePath =  App.context.getExternalFilesDir("log")?.absolutePath

    val simpleFormatter =SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    val TAG = "CMDFileLog"

    var inputFile:File

    init {
        //判断文件夹是否存在，不存在就新建一个
        val packageFile = File(packagePath!!)
        Log.d(TAG,"packageFile  ${packageFile.absolutePath} ${packageFile.exists()}")
        if (!packageFile.exists()) {
            packageFile.mkdir()
        }
        inputFile = File( packagePath + File.separator +simpleFormatter.format(Date())+ ".txt")
        Log.d(TAG,"inputFile  ${inputFile.absolutePath}")
    }

    fun writeFile(data:String){
        // The timestamp is taken before launching, so each line carries the time of the call and
        // not the time of the later write.
        val mWriteMsg =simpleFormatter.format(Date(System.currentTimeMillis()))
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // Append mode, so each call adds one line instead of replacing the file. A failed
                // write (a full storage) loses this line only: the writer is closed either way.
                try {
                    FileWriter(inputFile,true).use { fileWriter ->
                        fileWriter.write(mWriteMsg + "  -  "+data + "\n")
                        fileWriter.flush()
                    }
                } catch (e: IOException) {
                    Log.e(TAG,"writeFile  ${inputFile.absolutePath}", e)
                }
            }
        }
    }

    fun createNewFile(){
        // Only the path changes here; the file itself appears on the next writeFile, because an
        // appending FileWriter creates a missing file.
        inputFile = File( packagePath + File.separator +simpleFormatter.format(Date())+ ".txt")
    }

}
