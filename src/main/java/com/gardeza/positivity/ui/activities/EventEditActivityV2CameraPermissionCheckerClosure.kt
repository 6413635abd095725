package com.gardeza.positivity.ui.activities

// Reference to EventEditActivityV2::takePicture, run once the camera permission is granted
internal class EventEditActivityV2CameraPermissionCheckerClosure(
    private val receiver: EventEditActivityV2
) : () -> Unit {

    /**
     * Holds the activity for as long as this closure is kept.
     */
    override fun invoke() {
        receiver.takePicture()
    }
}
