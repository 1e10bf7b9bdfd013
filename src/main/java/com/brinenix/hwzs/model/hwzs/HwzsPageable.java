package com.brinenix.hwzs.model.hwzs;

/**
 * Paging of HwzsNewsData. The app reads only the records, so it keeps nothing here.
 */
public class HwzsPageable {
}
