package com.ivsign.android.IDCReader;

/**
 * STAND-IN for the CVR-100B vendor SDK's reader class, which no registry serves. The reader page
 * only declares a field of this type.
 */
public class IDCReader {
}
