package com.lanmelix;

/**
 * A passed entry of a {@link TreeNodeMap}.
 */
interface JobStat extends MapSource<String, Object> {
}
