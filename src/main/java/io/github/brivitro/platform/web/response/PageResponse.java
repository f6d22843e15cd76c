/*
 * Web response carrying one page of query results, with the page held as the BaseResponse body.
 * PageResult is serialized field by field for XML and described for Swagger, and its rows are
 * wrapped in a "rows" element with one "row" per item.
 */
package io.github.brivitro.platform.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * 分页Web响应对象
 */
@ApiModel(description = "分页响应对象")
public class PageResponse<T> extends BaseResponse<PageResponse.PageResult<T>> {

	@ApiModel(description = "分页响应结果")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class PageResult<T> {
		/**
		 * Zero-based page number. With pageSize 30 and total 100, the pages are 0 to 3, and page 3
		 * holds the last 10 rows.
		 */
		@ApiModelProperty(name = "pageIndex", notes = "分页页码，从0开始", example = "0")
		@XmlElement(name = "pageIndex")
		private int pageIndex;
		@ApiModelProperty(name = "pageSize", notes = "单页数量", example = "30")
		@XmlElement(name = "pageSize")
		private int pageSize;
		@ApiModelProperty(name = "total", notes = "本次查询结果总数", example = "100")
		@XmlElement(name = "total")
		private int total;
		@ApiModelProperty(name = "rows", notes = "本次分页内容")
		@XmlElementWrapper(name = "rows")
		@XmlElement(name = "row")
		private final List<T> rows = new ArrayList<>();

		public int getPageIndex() {
			return pageIndex;
		}

		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<T> getRows() {
			return rows;
		}
	}
}
