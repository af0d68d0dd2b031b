package com.Garmelix.EZhiXueParents.runtimepermissions;

/**
 * From a given request (permissions array, grantResults array) the values of the results for each
 * permission.
 */
enum Permissions {
    /** Permission granted. */
    GRANTED,
    /** Permission denied. */
    DENIED,
    /** Permission not included. */
    NOT_FOUND
}
