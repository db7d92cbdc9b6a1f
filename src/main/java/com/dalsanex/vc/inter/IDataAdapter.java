package com.dalsanex.vc.inter;

import java.util.List;
import java.util.Map;

/**
 * adapter被改变时的回调接口
 * 
 */
public interface IDataAdapter {
	/**
	 * 改变数据源
	 * 
	 * @param data
	 */
	public List<Map<String,Object>> adapterData(List<Map<String , Object>> data);

}
