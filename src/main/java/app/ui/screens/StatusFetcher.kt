package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Загружает статистику на IO-диспетчере; при успехе кладёт JSON в statusState.
internal class StatusFetcher(private val statusState: MutableState<JSONObject?>) {
  suspend fun fetch() {
    // A failed fetch leaves the previous status in place instead of clearing it.
    val json = withContext(Dispatchers.IO) { fetchStats() }.getOrNull()
    if (json != null) statusState.value = json
  }
}
