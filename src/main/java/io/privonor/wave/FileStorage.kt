/*
 * Keeps files under the app's internal files directory, inside parentDirectory and a caller-chosen
 * subfolder, and writes, locates, reads and deletes them there. Each public disk operation runs
 * its private worker while holding the instance's one ReentrantLock, so those operations on the
 * same FileStorage never overlap. Writes go to a ".tmp" sibling that is then renamed into place,
 * and cleanupTempFiles removes ".tmp" leftovers. When ErrorLogger.getLogger() returns a logger,
 * each public method brackets the locked work with "started" and "finished" trace entries carrying
 * the start time and elapsed milliseconds; without a logger the same work runs untraced.
 */
package io.privonor.wave

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class FileStorage(
    private val context: Context,
    private val parentDirectory: String
) {
    /**
     * One lock per instance, so it only orders calls made through this object; two FileStorage
     * objects over the same folder do not exclude each other.
     */
    private val lock = ReentrantLock()

    /**
     * Built once with ErrorContext.tags() as read at construction, while every log call also adds
     * the tags current at that moment.
     */
    private val fileEventSource = EventSourceTag("File", ErrorContext.tags())

    /**
     * Not guarded by the lock; it truncates an existing file and wraps it in a buffer of Kotlin's
     * DEFAULT_BUFFER_SIZE (8 KiB).
     */
    @Throws(FileNotFoundException::class)
    fun openOutputStream(file: File) = BufferedOutputStream(file.outputStream(), DEFAULT_BUFFER_SIZE)

    fun newChildFile(parent: File, child: String) = File(parent, child)

    fun newChildFileFromPath(parent: String, child: String) = File(parent, child)

    fun toFile(path: String) = File(path)

    /**
     * Matches any name ending in ".tmp", so cleanup also deletes such files even when
     * writeAtomically did not create them.
     */
    private fun isTempFile(file: File): Boolean {
        return file.name.endsWith(".tmp")
    }

    private fun resolveDirectory(subDirectory: String): String {
        // For filesDir "/f", parentDirectory "wave" and subDirectory "audio" this gives
        // "/f/wave/audio"; both folder names are inserted verbatim.
        return "${context.filesDir.absolutePath}/$parentDirectory/$subDirectory"
    }

    /**
     * Write inputStream atomically to [fileName] under [subfolder].
     *
     * Process:
     * 1. Ensure directory structure exists
     * 2. Write stream to a temp file: fileName.tmp
     * 3. Rename temp file to final target
     * 4. On failure, delete temp and target files and return the failure
     *
     * @return Result containing the absolute path to the file
     */
    private fun writeAtomically(inputStream: InputStream, fileName: String, subfolder: String): Result<String> {
        var tmpFile: File? = null
        var targetFile: File? = null
        try {
            val directoryPath = resolveDirectory(subfolder)
            val dir = toFile(directoryPath)
            // mkdirs creates any missing parents too; an existing directory skips it.
            if (!dir.exists() && !dir.mkdirs()) {
                return Result.failure(Exception("Failed to create file directory"))
            }

            targetFile = newChildFile(dir, fileName)
            // For fileName "clip.wav" the temp file is "clip.wav.tmp" in the same directory, so
            // the rename below stays within one filesystem.
            tmpFile = newChildFile(dir, "$fileName.tmp")

            // An already buffered stream is reused as is, to avoid stacking a second
            // buffer on top of it.
            val buffered = if (inputStream is BufferedInputStream)
                inputStream
            else
                BufferedInputStream(inputStream, DEFAULT_BUFFER_SIZE)

            // use closes the wrapper and with it the caller's stream, so the caller cannot reuse
            // inputStream after this call, whether it succeeds or fails.
            buffered.use { input ->
                openOutputStream(tmpFile).use { output ->
                    input.copyTo(output)
                }
            }

            // On Android renameTo performs a rename, which replaces an existing file of that name
            // in one step, so readers see either the old or the new content.
            val renamed = tmpFile.renameTo(targetFile)
            if (!renamed) {
                tmpFile.delete()
                return Result.failure(Exception("Failed to rename temp file to final destination"))
            }

            return Result.success(targetFile.absolutePath)
        } catch (e: Exception) {
            // Reached when the copy or a File call throws; because the target is deleted too, an
            // earlier file already stored under fileName is removed as well.
            try {
                tmpFile?.takeIf { it.exists() }?.delete()
                targetFile?.takeIf { it.exists() }?.delete()
            } catch (ignored: Exception) {
                // cleanup is best effort
            }
            return Result.failure(e)
        }
    }

    fun writeFileAtomically(inputStream: InputStream, fileName: String, subfolder: String): Result<String> {
        // With no logger the write still runs under the lock, just without trace entries.
        val logger = ErrorLogger.getLogger()
            ?: return lock.withLock { writeAtomically(inputStream, fileName, subfolder) }
        val tags = arrayOf(fileEventSource)
        // Taken before the lock is acquired, so TimeElapsedMS includes time spent waiting for
        // other operations on this instance.
        val startTime = System.currentTimeMillis()
        logger.trace("Writing to file was started")
            .addTags(ErrorContext.tags())
            .withTags(*tags)
            .addLogData(mapOf("StartTime" to startTime))
            .log()
        return lock.withLock { writeAtomically(inputStream, fileName, subfolder) }.also {
            logger.trace("Writing to file was finished")
                .addTags(ErrorContext.tags())
                .withTags(*tags)
                .addLogData(
                    mapOf(
                        "StartTime" to startTime,
                        "TimeElapsedMS" to (System.currentTimeMillis() - startTime)
                    )
                )
                .log()
        }
    }

    /**
     * Returns true whenever the directory exists, however many files were removed, and false only
     * when it is missing; listFiles returns null on an I/O error, which the isNullOrEmpty check
     * treats like an empty folder.
     */
    private fun deleteOrphanTempFiles(subDirectory: String): Boolean {
        val tags = arrayOf(fileEventSource)
        val directoryPath = resolveDirectory(subDirectory)
        val dir = toFile(directoryPath)
        if (dir.exists()) {
            val orphans = dir.listFiles { file -> isTempFile(file) }
            if (!orphans.isNullOrEmpty()) {
                for (orphan in orphans) {
                    try {
                        orphan.delete()
                        // The logger is looked up again for every file, so these entries are
                        // skipped silently when none is set.
                        ErrorLogger.getLogger()?.debug("Deleted orphan temp file")
                            ?.withTags(*tags)
                            ?.addLogData(mapOf("Path" to orphan.absolutePath))
                            ?.log()
                    } catch (e: Exception) {
                        ErrorLogger.getLogger()?.warn("Failed to delete temp file")
                            ?.withTags(*tags)
                            ?.addLogData(mapOf("Path" to orphan.absolutePath))
                            ?.log()
                    }
                }
            }
            return true
        }
        return false
    }

    fun cleanupTempFiles(subDirectory: String) {
        val logger = ErrorLogger.getLogger()
            ?: run {
                lock.withLock { deleteOrphanTempFiles(subDirectory) }
                return
            }
        val tags = arrayOf(fileEventSource)
        val startTime = System.currentTimeMillis()
        logger.trace("Cleaning up temp files was started")
            .addTags(ErrorContext.tags())
            .withTags(*tags)
            .addLogData(mapOf("StartTime" to startTime))
            .log()
        val dirExists = lock.withLock { deleteOrphanTempFiles(subDirectory) }
        // A missing directory ends the call here, so the "started" trace gets no matching
        // "finished" entry.
        if (!dirExists) return
        logger.trace("Cleaning up temp files was finished")
            .addTags(ErrorContext.tags())
            .withTags(*tags)
            .addLogData(
                mapOf(
                    "StartTime" to startTime,
                    "TimeElapsedMS" to (System.currentTimeMillis() - startTime)
                )
            )
            .log()
    }

    /**
     * Returns the absolute path of [fileName] under [subDirectory] if it exists, else null.
     */
    fun getFilePath(fileName: String, subDirectory: String): String? {
        val logger = ErrorLogger.getLogger()
        if (logger != null) {
            val tags = arrayOf(fileEventSource)
            val startTime = System.currentTimeMillis()
            logger.trace("Getting file path was started")
                .addTags(ErrorContext.tags())
                .withTags(*tags)
                .addLogData(mapOf("StartTime" to startTime))
                .log()
            return lock.withLock {
                try {
                    // exists() is also true for a directory, so a folder named fileName yields its
                    // path too.
                    val dir = newChildFileFromPath(resolveDirectory(subDirectory), fileName)
                    if (dir.exists()) dir.absolutePath else null
                } catch (e: Exception) {
                    null
                }
            }.also {
                logger.trace("Getting file path was finished")
                    .addTags(ErrorContext.tags())
                    .withTags(*tags)
                    .addLogData(
                        mapOf(
                            "StartTime" to startTime,
                            "TimeElapsedMS" to (System.currentTimeMillis() - startTime)
                        )
                    )
                    .log()
            }
        } else {
            // withLock is inline, so the returns inside it leave getFilePath directly, still
            // releasing the lock.
            lock.withLock {
                try {
                    val dir = newChildFileFromPath(resolveDirectory(subDirectory), fileName)
                    return if (dir.exists()) dir.absolutePath else null
                } catch (e: Exception) {
                    return null
                }
            }
        }
    }

    /**
     * A missing file becomes a failed Result with its own message instead of an exception, and any
     * read error is likewise caught and wrapped.
     */
    private fun readTextResult(path: String): Result<String> {
        return try {
            val file = toFile(path)
            if (!file.exists()) {
                return Result.failure(Exception("File does not exist"))
            }
            // readText decodes the whole file as UTF-8 while the lock is held, so a large file
            // delays every other operation on this instance.
            Result.success(file.readText())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Reads the content as UTF-8 text.
     */
    fun readFile(path: String): Result<String> {
        val logger = ErrorLogger.getLogger()
            ?: return lock.withLock { readTextResult(path) }
        val tags = arrayOf(fileEventSource)
        val startTime = System.currentTimeMillis()
        logger.trace("Reading file was started")
            .addTags(ErrorContext.tags())
            .withTags(*tags)
            .addLogData(mapOf("StartTime" to startTime))
            .log()
        return lock.withLock { readTextResult(path) }.also {
            logger.trace("Reading file was finished")
                .addTags(ErrorContext.tags())
                .withTags(*tags)
                .addLogData(
                    mapOf(
                        "StartTime" to startTime,
                        "TimeElapsedMS" to (System.currentTimeMillis() - startTime)
                    )
                )
                .log()
        }
    }

    /**
     * Deletes the file at absolute path [path] if it exists.
     */
    private fun deleteFile(path: String) {
        // The Boolean returned by delete() is dropped and exceptions are swallowed, so removeFile
        // gives callers no sign of whether anything was removed.
        try {
            val file = toFile(path)
            if (file.exists()) file.delete()
        } catch (e: Exception) {
            // ignore
        }
    }

    fun removeFile(path: String) {
        val logger = ErrorLogger.getLogger()
            ?: return lock.withLock { deleteFile(path) }
        val tags = arrayOf(fileEventSource)
        val startTime = System.currentTimeMillis()
        logger.trace("Removing file was started")
            .addTags(ErrorContext.tags())
            .withTags(*tags)
            .addLogData(mapOf("StartTime" to startTime))
            .log()
        // Elapsed time again includes lock waiting, since startTime was read before this line.
        lock.withLock { deleteFile(path) }
        logger.trace("Removing file was finished")
            .addTags(ErrorContext.tags())
            .withTags(*tags)
            .addLogData(
                mapOf(
                    "StartTime" to startTime,
                    "TimeElapsedMS" to (System.currentTimeMillis() - startTime)
                )
            )
            .log()
    }
}
