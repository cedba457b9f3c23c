package com.cyveto.economy;

/**
 * Listing and sale tax rates and their calculations.
 *
 * <ul>
 *   <li><b>Listing tax</b> ({@value #LISTING_TAX_PERCENT}%) of a listing price.</li>
 *   <li><b>Sale tax</b> ({@value #SALE_TAX_PERCENT}%) deducted from the seller's proceeds.</li>
 * </ul>
 */
public final class Tax {

    public static final int LISTING_TAX_PERCENT = 5;
    public static final int SALE_TAX_PERCENT = 10;

    private Tax() {}

    /** Fee charged for listing a lot at {@code price}. */
    public static long listingFee(long price) {
        // Integer division rounds down. Example: a listing at 99 charges 495 / 100 = 4.
        return price * LISTING_TAX_PERCENT / 100L;
    }

    /** Tax taken from the seller's proceeds on a sale at {@code price}. */
    public static long saleTax(long price) {
        return price * SALE_TAX_PERCENT / 100L;
    }

    /** Coins the seller actually receives from a sale at {@code price}. */
    public static long sellerProceeds(long price) {
        // The seller gets the remainder, so the rounded-down tax favours the seller. Example: a
        // sale at 15 pays 1 tax, 14 to the seller.
        return price - saleTax(price);
    }
}
