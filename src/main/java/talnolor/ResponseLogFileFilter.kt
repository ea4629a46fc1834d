/*
 * Accepts a file only when its name contains the text _RES. anywhere, without checking whether it
 * is a directory.
 */
package talnolor

import java.io.File
import java.io.FileFilter

class ResponseLogFileFilter : FileFilter {
	override fun accept(path: File): Boolean {
		return path.name.contains("_RES.")
	}
}
