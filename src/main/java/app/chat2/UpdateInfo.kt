/*
 * Plain value holder: version, size, SHA-256, optional changelog, download URL.
 */
package app.chat2

data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val size: Long,
    val sha256: String,
    val changelog: String?,
    val downloadUrl: String
)
