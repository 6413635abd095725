package com.gardeza.positivity.ui.activities

// Reference to EventEditActivityV2::showRecordAudio, run once the audio permission is granted
internal class EventEditActivityV2AudioPermissionCheckerClosure(
    private val receiver: EventEditActivityV2
) : () -> Unit {

    /**
     * Holds the activity for as long as this closure is kept.
     */
    override fun invoke() {
        receiver.showRecordAudio()
    }
}
