package com.welteria.filter;

/**
 * Effect pass drawn over the frame before recording.
 */
public class WatermarkFilter extends BaseFilter {
}
