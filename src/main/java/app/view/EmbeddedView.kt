package app.view

/**
 * The view the camera screens embed (AndroidView) and bind the preview to: CameraX's PreviewView
 * (NetworkCallbackEffect hands it to CameraBindTask / CameraStartTask as their previewView).
 */
typealias EmbeddedView = androidx.camera.view.PreviewView
