package phone

import android.app.Application
import android.os.Environment
import java.io.File

/** The phone's content for a run: the files of a folder become its shared storage. */
object Content {
    fun install(app: Application, folder: File) {
        val storage = Environment.getExternalStorageDirectory()
        folder.copyRecursively(storage, overwrite = true)
        println("content: ${folder.listFiles()?.size ?: 0} entries in ${storage.path}")
    }
}
