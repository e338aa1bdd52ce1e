package com.lanmelix;

/**
 * The key of the network manager that the config request goes through.
 */
final class LabelHolder {
    /**
     * Not final: Task reads it only when it creates its network manager, so a change applies to
     * managers made afterwards.
     */
    static String label = "metro";

    private LabelHolder() {
    }
}
