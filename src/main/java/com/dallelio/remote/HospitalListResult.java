/*
 * Hospital list response that also carries the server's current page and total.
 */
package com.dallelio.remote;

import java.util.List;

public class HospitalListResult extends RemoteResult<List<Hospital>> {
    public static class Paging {
        public int page;
        public int total;
    }

    public Paging paging;
}
