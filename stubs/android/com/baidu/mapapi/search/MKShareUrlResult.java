// Replaces Baidu map SDK v2 MKShareUrlResult: only a parameter type of MKSearchListener; the stand-in never makes one.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
