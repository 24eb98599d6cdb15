/*
 * Empty marker interface; every cursor-filled bean here implements it.
 */
package com.sohu.module.data.database.dbbean;

public interface CursorLoadable {
}
