package com.belralio.im.tools;

/**
 * Envelope of a server answer whose data is kept as JSON text.
 */
public class BaseModel extends DataModel<String> {
}
