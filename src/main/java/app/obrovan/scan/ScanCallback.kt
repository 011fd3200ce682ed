package app.obrovan.scan

/**
 * Empty default bodies let implementers override only the events they need.
 */
interface ScanCallback{
    fun onProgress(progress: Int){ }

    fun onResults(filter: List<AnkoCompatPackage>) { }

    fun complete() { }
}
