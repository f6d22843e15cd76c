/*
 * Describes a cookie's settings (name key, path, HTTP-only and secure flags, max age, domain) and
 * builds them through a deferred builder. BriefBuilder records each setter call as an action in a
 * list, and build() creates a Brief from the name key and replays those actions in call order.
 * Each attribute sits in a ReadOnly holder, so Brief can report both a value and whether it was
 * assigned at all.
 */
package io.github.brivitro.platform.web.cookie;

import io.github.brivitro.support.collection.Key;
import io.github.brivitro.util.ReadOnly;
import io.github.brivitro.util.TimeLength;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.springframework.util.StringUtils;

/**
 * Cookie辅助类,提供Cookie定义封装
 */
public class Cookie {

	public static class Brief<T> {
		// Cookie名
		private final Key<T> cookieName;
		// 路径
		private final ReadOnly<String> path = new ReadOnly<>();
		// 是否仅允许http访问
		private final ReadOnly<Boolean> httpOnly = new ReadOnly<>();
		// 是否仅https传输cookie
		private final ReadOnly<Boolean> secure = new ReadOnly<>();
		// 过期时长
		private final ReadOnly<TimeLength> maxAge = new ReadOnly<>();
		// 有效域名
		private final ReadOnly<String> domain = new ReadOnly<>();

		public Brief(Key<T> cookieName) {
			this.cookieName = cookieName;
		}

		public Key<T> cookieName() {
			return cookieName;
		}

		public String path() {
			return path.value();
		}

		/**
		 * A flag that was never set has a null value and reads as false here, so httpOnlyAssigned
		 * is needed to tell an unset flag from an explicit false.
		 */
		public boolean isHttpOnly() {
			return null != httpOnly.value() && httpOnly.value();
		}

		public boolean isSecure() {
			return null != secure.value() && secure.value();
		}

		public TimeLength maxAge() {
			return maxAge.value();
		}

		public String domain() {
			return domain.value();
		}

		/**
		 * The assigned checks let a consumer apply only the attributes that were set and leave the
		 * rest at its own defaults.
		 */
		public boolean pathAssigned() {
			return path.assigned();
		}

		public boolean httpOnlyAssigned() {
			return httpOnly.assigned();
		}

		public boolean secureAssigned() {
			return secure.assigned();
		}

		public boolean domainAssigned() {
			return domain.assigned();
		}

		public boolean maxAgeAssigned() {
			return maxAge.assigned();
		}
	}

	/**
	 * Brief构建器，build时按设置顺序应用各属性
	 *
	 * @param <T> Cookie Value类型
	 */
	public static class BriefBuilder<T> {

		/**
		 * Setter calls are stored, not applied at once, so calling maxAge and then sessionScope
		 * runs both set actions on the same holder in that order.
		 */
		private final List<Consumer<Brief<T>>> consumers = new ArrayList<>();

		private Key<T> cookieName;

		public static <T> BriefBuilder<T> builder(Key<T> cookieName) {
			BriefBuilder<T> builder = new BriefBuilder<>();
			builder.cookieName = cookieName;
			return builder;
		}

		public BriefBuilder<T> path(String path) {
			consumers.add(brief -> brief.path.set(path));
			return this;
		}

		public BriefBuilder<T> httpOnly(boolean httpOnly) {
			consumers.add(brief -> brief.httpOnly.set(httpOnly));
			return this;
		}

		public BriefBuilder<T> secure(boolean secure) {
			consumers.add(brief -> brief.secure.set(secure));
			return this;
		}

		public BriefBuilder<T> maxAge(TimeLength maxAge) {
			consumers.add(brief -> brief.maxAge.set(maxAge));
			return this;
		}

		public BriefBuilder<T> domain(String domain) {
			// A null or blank domain adds no action, so the domain stays unassigned instead of
			// being set empty.
			if (StringUtils.hasText(domain)) {
				consumers.add(brief -> brief.domain.set(domain));
			}
			return this;
		}

		public BriefBuilder<T> sessionScope() {
			// Uses a negative max age of -1 seconds, which cookie APIs read as a cookie kept only
			// for the browser session.
			consumers.add(brief -> brief.maxAge.set(TimeLength.seconds(-1L)));
			return this;
		}

		/**
		 * Each call makes a new Brief, so one builder can produce several independent Briefs. A
		 * builder made with the constructor rather than builder() passes a null name key.
		 */
		public Brief<T> build() {
			Brief<T> brief = new Brief<>(cookieName);
			consumers.forEach(c -> c.accept(brief));
			return brief;
		}
	}
}
