/*
 * Holds one page of transactions with the paging counts the server returns, so a caller can append
 * pages until hasMorePages turns false.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.json.annotation.ApiField;

import java.util.List;

/**
 * Transaction List Response
 */
public class LudoTransactionListResponse {

    @ApiField("transactions")
    private List<LudoTransaction> transactions;

    @ApiField("page")
    private int currentPage;

    @ApiField("per_page")
    private int perPage;

    @ApiField("total")
    private int totalCount;

    @ApiField("total_pages")
    private int totalPages;

    public LudoTransactionListResponse() {
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPerPage() {
        return perPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<LudoTransaction> getTransactions() {
        return transactions;
    }

    public boolean hasMorePages() {
        // Page 2 of 3 gives true and page 3 of 3 gives false; with both counts at 0 it also gives
        // false.
        return currentPage < totalPages;
    }
}
