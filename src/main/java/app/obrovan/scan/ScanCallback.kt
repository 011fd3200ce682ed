/*
 * Scan listener whose progress, results and completion handlers all default to doing nothing.
 */
package app.obrovan.scan

interface ScanCallback{
    fun onProgress(progress: Int){ }

    fun onResults(results: List<VirusInfo>) { }

    fun complete() { }
}
