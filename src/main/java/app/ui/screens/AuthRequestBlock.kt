package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/** The register request (QueryCoroutine) as AuthSubmitAction runs it: invite code, username, password. */
@Suppress("UNCHECKED_CAST", "FunctionName")
fun AuthRequestBlock(code: MutableState<String>, username: MutableState<String>, password: MutableState<String>) =
    QueryCoroutine(code, username, password, null) as suspend CoroutineScope.() -> Result<JSONObject>
