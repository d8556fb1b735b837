package com.selbelia.bcpoffline.event;

/**
 * Posted after each upload attempt of one photo.
 */
public class EventUploadImageSuccess {
    public EventUploadImageSuccess() {
    }
}
