/*
 * Single shared DateFormat that hands its work to one Joda formatter, which reads text in any of
 * several parse patterns and prints in one pattern. The formatter is built from two mutable
 * fields, the parse-pattern set and the print pattern. Reloader changes those fields and rebuilds
 * the formatter, which is how configuration reaches the instance after startup. clone returns the
 * same object, so every copy sees each reload.
 */
package io.github.brivitro.support.jackson;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.DateTimeParser;
import org.joda.time.format.DateTimePrinter;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Shared {@linkplain DateFormat} backed by a Joda {@linkplain DateTimeFormatter}
 * that parses several patterns and prints with a single one.
 *
 * @see DateTimeFormat
 */
@SuppressFBWarnings("SE_BAD_FIELD")
public class JacksonDateTimeFormat extends DateFormat {

	public static final String	           DATE_FORMAT                      = "MM/dd/yyyy";
	public static final String	           DATE_TIME_FORMAT                 = "yyyy-MM-dd HH:mm:ss";
	public static final String	           DATE_FORMAT_STR_RFC1123          = "MM/dd/yyyy'T'HH:mm:ss";
	public static final String	           DATE_FORMAT_STR_ISO8601          = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ";
	public static final String	           DATE_FORMAT_STR_ISO8601_WITHOUT_ZONE = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	private static final JacksonDateTimeFormat INSTANCE                             = new JacksonDateTimeFormat();

	private static final long		serialVersionUID	= 1259921147357946613L;

	private DateTimeFormatter		dateTimeFormatter;

	private JacksonDateTimeFormat() {
		// Instance field initializers run before this body, so the default parse set and print
		// pattern are already in place when validate checks them.
		this.createFormatter();
	}

	/**
	 * Set that reload edits in place. Duplicate patterns collapse into one, and the builder gets
	 * them in the set's iteration order, not the order listed.
	 */
	private final Set<String>	parserPatterns	= Stream.of(DATE_FORMAT, DATE_FORMAT_STR_RFC1123, DATE_TIME_FORMAT,
							DATE_FORMAT_STR_ISO8601, DATE_FORMAT_STR_ISO8601_WITHOUT_ZONE)
							.collect(Collectors.toSet());
	private String              printPattern = DATE_FORMAT_STR_ISO8601;

	public static DateFormat getFormatter() {
		return JacksonDateTimeFormat.INSTANCE;
	}

	@Override
	public Date parse( String source, ParsePosition pos ) {
		// The whole source is parsed as one date, and the index is moved to its end first, so the
		// start index in pos is ignored. Text that matches no pattern throws from Joda instead of
		// being reported through pos.
		pos.setIndex( source.length() );
		DateTime dateTime = dateTimeFormatter.parseDateTime( source );
		return dateTime.toDate();
	}

	@Override
	public StringBuffer format( Date date, StringBuffer toAppendTo, FieldPosition fieldPosition ) {
		// Printing uses the print pattern alone, with the date placed in the JVM default time zone
		// by new DateTime.
		dateTimeFormatter.printTo( toAppendTo, new DateTime( date ) );
		return toAppendTo;
	}

	/**
	 * Collects settings for one reload of the shared instance. A blank print pattern, or a null or
	 * empty parse set, is ignored, even with overrideDefault on.
	 */
	public static class Reloader {

		private Set<String>	parserPatterns;
		private String		printPattern;
		private boolean		overrideDefault;

		public static Reloader loader() {
			return new Reloader();
		}

		public Reloader overrideDefault( boolean overrideDefault ) {
			this.overrideDefault = overrideDefault;
			return this;
		}

		public Reloader parserPatterns( Set<String> parserPatterns ) {
			this.parserPatterns = parserPatterns;
			return this;
		}

		public Reloader printPattern( String printPattern ) {
			this.printPattern = printPattern;
			return this;
		}

		public void reload() {
			JacksonDateTimeFormat.INSTANCE.reload( overrideDefault, printPattern, parserPatterns );
		}
	}

	/**
	 * Both fields are updated before createFormatter reads them, and the new formatter replaces
	 * the old one in a single assignment.
	 */
	private void reload( boolean overrideDefault, String printPattern, Set<String> parserPatterns ) {
		// 1. printPattern
        if ( StringUtils.hasText( printPattern ) ) {
			this.printPattern = printPattern;
		}
		// 2. parserPatterns
		this.appendParserPattern( overrideDefault, parserPatterns );
		// 3. reload formatter
		this.createFormatter();
	}

	private void validate() {
		if ( CollectionUtils.isEmpty( parserPatterns ) ) {
			throw new IllegalArgumentException(
							"create MultipleDateTimeFormat failed, parserPatterns must be not empty if require overrideDefault, please check [portal.app.jackson.overrideDefault].");
		}
		if ( !StringUtils.hasText( this.printPattern ) ) {
			throw new IllegalArgumentException(
							"create MultipleDateTimeFormat failed, printPattern cannot be null, please check [portal.app.jackson.printPattern].");
		}
	}

	/**
	 * Builds one formatter whose printer comes from printPattern and whose parser accepts any of
	 * the parse patterns.
	 */
	private void createFormatter() {
		this.validate();
		DateTimeParser[] parsers = parserPatterns.stream().map( s -> DateTimeFormat.forPattern( s ).getParser() )
						.toArray( DateTimeParser[]::new );
        DateTimePrinter printer = DateTimeFormat.forPattern( printPattern ).getPrinter();
        this.dateTimeFormatter = (new DateTimeFormatterBuilder()).append( printer, parsers ).toFormatter();
	}

	/**
	 * Example, starting from the five defaults: adding {dd.MM.yyyy} leaves six patterns, or only
	 * that one if overrideDefault is set. An empty or null set changes nothing either way.
	 */
	private void appendParserPattern( boolean overrideDefault, Set<String> parserPatterns ) {
		if ( CollectionUtils.isEmpty( parserPatterns ) ) {
			return;
		}
		if ( overrideDefault ) {
			this.parserPatterns.clear();
		}
		this.parserPatterns.addAll( parserPatterns );
	}

	/**
	 * Returns itself, so code that copies a DateFormat before use still shares this instance and
	 * its later reloads.
	 */
	@Override
	public Object clone() {
		return this;
	}

	@Override
	public boolean equals( Object o ) {
		if ( this == o ) {
			return true;
		}
		if ( o == null || getClass() != o.getClass() ) {
			return false;
		}
		JacksonDateTimeFormat that = (JacksonDateTimeFormat) o;
		if ( !Objects.equals( dateTimeFormatter, that.dateTimeFormatter ) )
			return false;
		if ( !Objects.equals( parserPatterns, that.parserPatterns ) )
			return false;
		return Objects.equals( printPattern, that.printPattern );
	}

	@Override
	public int hashCode() {
		int result = 0;
		result = 31 * result + (dateTimeFormatter != null ? dateTimeFormatter.hashCode() : 0);
		result = 31 * result + (parserPatterns != null ? parserPatterns.hashCode() : 0);
		result = 31 * result + (printPattern != null ? printPattern.hashCode() : 0);
		return result;
	}
}
