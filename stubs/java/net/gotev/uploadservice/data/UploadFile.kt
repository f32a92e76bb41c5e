// Stands in for net.gotev.uploadservice.data.UploadFile of android-upload-service 4.x (only 3.3,
// another API, is served here); own code, written from the callers in this project.
package net.gotev.uploadservice.data

/** A local file sent by an upload. */
class UploadFile(val path: String)
