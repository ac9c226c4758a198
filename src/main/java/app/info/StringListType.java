/*
 * Gson type token that carries the generic ArrayList<String> type, which erasure would otherwise
 * lose.
 */
package app.info;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class StringListType extends TypeToken<ArrayList<String>> {
}
