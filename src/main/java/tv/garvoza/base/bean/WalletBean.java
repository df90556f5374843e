/*
 * Pairs a parsed popcoin value with one static, process-wide balance.
 */
package tv.garvoza.base.bean;

/**
 * The member's wallet.
 */
public class WalletBean {
    private long popcoin;

    /** The member's coin balance as last pushed over IM. */
    public static long localWallet;

    /**
     * Returns the static localWallet, never any bean's popcoin.
     */
    public static long getLocalPopWallet() {
        return localWallet;
    }

    public long getPopcoin() {
        return popcoin;
    }
}
