/*
 * Tests shared helpers inside a started context: JSON and XML round trips of dates through the
 * global date formatter, SpringObjectFactory's static access to the running context, and the
 * conversions in DefaultValueResolver. Dated and Bean are public static classes with public
 * fields, so Jackson and autowiring reach them without accessors. The static factory relies on
 * state set at startup, so the test that clears it puts it back afterwards.
 */
package io.github.brivitro.support;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import io.github.brivitro.platform.interceptor.InterceptorCollector;
import io.github.brivitro.platform.web.WebServer;
import io.github.brivitro.support.collection.DefaultValueResolver;
import io.github.brivitro.support.jackson.JacksonDateTimeFormat;
import io.github.brivitro.support.jackson.json.JSON;
import io.github.brivitro.support.jackson.xml.XML;
import io.github.brivitro.testapp.TestApplication;

import java.text.FieldPosition;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

@SpringBootTest(classes = TestApplication.class)
class SupportTest {

    public static class Dated {
        public String name;
        public Date date;
    }

    /**
     * This is not a Spring component: its context field is filled only when SpringObjectFactory
     * autowires an instance, which is how the tests detect that injection happened.
     */
    public static class Bean {
        @Autowired
        public ApplicationContext context;
    }

    @Autowired
    private ApplicationContext context;

    @Test
    void jsonAndXmlRoundTripDatesWithPrintPattern() {
        Dated dated = new Dated();
        dated.name = "n";
        dated.date = new Date(1700000000123L);
        // The expected text comes from the formatter itself rather than a literal, so the test
        // holds for whatever print pattern is configured. The appending overload must keep the
        // existing "at " prefix in the buffer.
        String printed = JacksonDateTimeFormat.getFormatter().format(dated.date);
        assertThat(JacksonDateTimeFormat.getFormatter().format(dated.date, new StringBuffer("at "), new FieldPosition(0)))
                .hasToString("at " + printed);
        String json = JSON.toJSON(dated);
        assertThat(json).contains("\"date\":\"" + printed + "\"");
        // The round trip holds only if the parse patterns accept what the print pattern writes,
        // down to the 123 milliseconds in the epoch value.
        assertThat(JSON.fromJSON(json, Dated.class).date).isEqualTo(dated.date);
        String xml = XML.toXml(dated);
        assertThat(xml).contains("<date>" + printed + "</date>");
        assertThat(XML.fromXml(xml, Dated.class).date).isEqualTo(dated.date);
    }

    @Test
    void springObjectFactoryWorksInStartedContextOnly() {
        assertThat(SpringObjectFactory.<WebServer>getBean("webServer")).isSameAs(WebServer.get());
        // The test app has exactly one InterceptorCollector, and both the plain lookup and the
        // ordered lookup must find it.
        assertThat(SpringObjectFactory.getBeans(InterceptorCollector.class)).hasSize(1);
        assertThat(SpringObjectFactory.getBeansOfOrdered(InterceptorCollector.class)).hasSize(1);
        // createBean autowires a given instance and also a class it instantiates, each from the
        // same context that was injected into this test.
        assertThat(SpringObjectFactory.createBean(new Bean()).context).isSameAs(context);
        assertThat(SpringObjectFactory.createBean(Bean.class).context).isSameAs(context);
        // registerSingletonBean adds a named bean, which getBean can then find by that name and
        // type.
        SpringObjectFactory.registerSingletonBean("registeredBean", Bean.class);
        assertThat(SpringObjectFactory.getBean("registeredBean", Bean.class).context).isSameAs(context);
        // The static applicationContext is saved and then set to null to mimic use before startup,
        // where getBean throws IllegalStateException. The finally block restores it because the
        // field is static, and other tests in the same JVM depend on it.
        Object started = ReflectionTestUtils.getField(SpringObjectFactory.class, "applicationContext");
        try {
            ReflectionTestUtils.setField(SpringObjectFactory.class, "applicationContext", null);
            assertThatThrownBy(() -> SpringObjectFactory.getBean(Bean.class)).isInstanceOf(IllegalStateException.class);
        } finally {
            ReflectionTestUtils.setField(SpringObjectFactory.class, "applicationContext", started);
        }
    }

    @Test
    void defaultValueResolverRules() {
        DefaultValueResolver resolver = new DefaultValueResolver();
        // resolve passes a value through when it is already an instance of the target type and
        // parses a string into a Map as JSON. It rejects a primitive target with
        // IllegalArgumentException and throws IllegalStateException for a non-string that does not
        // fit. resolveToString turns 42 into "42", writes a Map as JSON and leaves null as null.
        assertThat(resolver.resolve(Number.class, 42)).isEqualTo(42);
        assertThat(resolver.resolve(Map.class, "{\"a\":1}")).containsEntry("a", 1);
        assertThatThrownBy(() -> resolver.resolve(int.class, 1)).isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> resolver.resolve(Map.class, 1)).isInstanceOf(IllegalStateException.class);
        assertThat(resolver.resolveToString(42)).isEqualTo("42");
        assertThat(resolver.resolveToString(Map.of("a", 1))).isEqualTo("{\"a\":1}");
        assertThat(resolver.resolveToString(null)).isNull();
    }
}
