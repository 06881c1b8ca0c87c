// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.SearchResult: the base of search
// results, carrying the error code of the search.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public ERRORNO error = ERRORNO.NO_ERROR;

    public SearchResult() {
    }

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD,
        SEARCH_OPTION_ERROR,
        NETWORK_ERROR,
        NETWORK_TIME_OUT,
        KEY_ERROR,
        PERMISSION_UNFINISHED,
        SEARCH_SERVER_INTERNAL_ERROR
    }
}
