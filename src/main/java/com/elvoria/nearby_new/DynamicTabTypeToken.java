/*
 * Gson type token for List<RankingListType>, so the tab list JSON can be read back with its
 * element type; the constructor argument is unused.
 */
package com.elvoria.nearby_new;

import com.google.gson.reflect.TypeToken;
import com.elvoria.ranking.entity.RankingListType;

import java.util.List;

/**
 * serialization helper
 */
final class DynamicTabTypeToken extends
        TypeToken<List<RankingListType>> {
    DynamicTabTypeToken(DynamicTabView dynamictabview) {
    }
}
