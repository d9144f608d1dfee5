/*
 * Binds JSON or XML input onto a caller-supplied object by reflection, matching public fields
 * annotated with Data or DataList to keys, elements or attributes by the annotation's name, or by
 * the field's own name when that is "_". Both parsers keep a stack of O frames, one per object
 * being filled: a matched nested object or element creates an instance of the field's type or list
 * element and pushes a frame, which pops when its nesting counter returns to zero. Scalars and
 * element text go to the top frame's matched field. O.find resolves names through a static
 * per-class cache. Each entry point reports success as a boolean instead of throwing.
 */
package ru.ixviria.main;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ru.belrolia.framework.common.SslUtils;
import ru.belrolia.inosmi.app.App;
import ru.ixviria.main.ThreadTransanction.BAssert;

public class XMLExtension {
    /**
     * Pairs a field with its annotations; the annotation types are copied into cls at the same
     * indexes, so a lookup compares classes without calling annotationType again.
     */
    public static class ParseField{
        Field f;
        Annotation[] anns;
        Class[] cls;
        public ParseField(Field f,Annotation[] a){
            this.f = f;
            anns = a;
            if (anns!=null) {
                cls = new Class[anns.length];
                for(int i =0;i<anns.length;i++){
                    cls[i] = anns[i].annotationType();
                }
            }
        }
        /**
         * Linear scan by exact class equality; returns the annotation at the matching index, or
         * null when none matches or the constructor got a null array.
         */
        public Annotation getAnnotation(Class cl){
            if (cls==null) return null;
            for(int i =0;i<cls.length;i++){
                Class curr = cls[i];
                if(cl.equals(curr)) return anns[i];
            }
            return null;
        }
    }
    /**
     * One stack frame per object being filled: object and cl are the target, tag is the name that
     * opened it, and cur_tag is the last key, element or attribute name seen inside it, which
     * O.find resolves against cl.
     */
    public static class O {
        /**
         * Starts at 1 for the frame's own opening object or element; the parsers add one on the
         * top frame for each nested open and subtract on each close, and pop the frame when it
         * reaches 0.
         */
        public int openedTag = 1;
        public Object object;
        public Class cl;
        public String cur_tag = START_TAG;
        public String tag;
        /**
         * Marks the root frame and a frame in which no name has been read yet.
         */
        static final String START_TAG = "tag_tag_tag";
        /**
         * Static cache from class to tag to field, shared by every parse in both formats; a tag
         * with no match is stored as null, so the field scan runs once per class and tag.
         */
        static HashMap<Class, HashMap<String, ParseField>> class_fields = new HashMap<>();

        /**
         * The class is taken from the instance, so a subclass instance is matched on its own
         * public fields.
         */
        O(Object o, String t) {
            cl = o.getClass();
            object = o;
            tag = t;
        }

        @Override
        public String toString() {
            String r = "";
            try {
                r = cl + " " + object + " " + object.getClass() + " " + tag + " " + cur_tag;
            } catch (Exception e) {
            }
            return r;
        }


        /**
         * Resolves pf.cur_tag to a field of pf.cl, first from the cache, then by scanning the
         * public fields and returning the first whose derived name equals the tag.
         */
        public static ParseField find(O pf) {
            String tag = pf.cur_tag;

            HashMap<String, ParseField> hm = class_fields.get(pf.cl);
            if (hm == null) {
                hm = new HashMap<>();
                class_fields.put(pf.cl, hm);
            }
            boolean dynamic = false;
            // containsKey rather than a null check, so a cached miss returns null without
            // rescanning.
            if (hm.containsKey(tag)) {
                return hm.get(tag);
            } else {
                // getFields returns only public fields, inherited ones included, so private or
                // protected annotated fields are never matched.
                Field[] fs = pf.cl.getFields();
                for (Field f : fs) {
                    f.setAccessible(true);
                    Annotation[] a = f.getAnnotations();
                    ParseField pfeld = new ParseField(f,a);
                    Annotation ann = pfeld.getAnnotation(Data.class);
                    String field_name;
                    if (ann != null) {
                        field_name = ((Data) ann).name();
                    } else {
                        ann = pfeld.getAnnotation(DataList.class);
                        if (ann != null) {
                            field_name = ((DataList) ann).name();
                        } else {
                            // An unannotated field gets "-1" as its name, so it matches only a key
                            // or element literally named "-1".
                            field_name = "-1";
                        }
                    }
                    // Only the default name "_" falls back to the Java field name; the whole try
                    // block below belongs to this if.
                    if(field_name.equals("_"))
                    try{
                        field_name = f.getName();
                        // A field named list takes its key at run time from the field carrying
                        // DataName with fieldname "list", through that field's current value on
                        // pf.object. Example: with a String key holding "items" annotated
                        // DataName(fieldname = "list"), the JSON key "items" fills list.
                        if (field_name.equals("list")){
                            dynamic = true;
                            for (Field fs2 : fs) {
                                if (!fs2.isAnnotationPresent(DataName.class)) continue;
                                if(fs2.getAnnotation(DataName.class).fieldname().equals(f.getName()))
                                    try{
                                        // When the naming field holds null, the exception is
                                        // printed and the name stays "list".
                                        field_name = fs2.get(pf.object).toString();
                                        break;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        break;
                                    }
                            }
                        }
                    }catch (Exception e){
                        BAssert.log("There is no name!");
                    }
                    if (tag.equals(field_name)) {
                        if (tag.equals("article")) pfeld.getClass();
                        // Once dynamic is set, nothing from this scan is cached, because the
                        // result depends on the value held by this particular instance.
                        if (!dynamic) hm.put(tag, pfeld);
                        return pfeld;
                    }
                }
            }
            // Caches the miss unless a run-time name took part in the scan.
            if (!dynamic) hm.put(tag, null);
            return null;
        }

    }

    /**
     * JSON binder driven by Gson's streaming JsonReader; all the work happens in the private
     * constructor, so each Parse call builds and discards one instance with its own stack.
     */
    public static class VovaJSONparser {
        Stack<O> stack = new Stack<>();
        boolean bool_node = false;

        /**
         * Reads the stream as UTF-8 and pushes a root frame tagged START_TAG; closing the reader
         * in finally also closes the caller's stream, even when parsing fails.
         */
        private VovaJSONparser(Object result, InputStream is) throws IOException {
            JsonReader jreader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            stack.push(new O(result, O.START_TAG));
            try {
                prettyprint(jreader);
            } finally {
                jreader.close();
            }
        }

        /**
         * Timeouts are in milliseconds, as URLConnection takes them; a failed connection or an
         * error status that makes getInputStream throw is printed and reported as false.
         */
        public static boolean Parse(Object o, String url, int c_timeout, int r_timeout) {
            try {
                URL u = new URL(url);
                URLConnection con = u.openConnection();
                con.setConnectTimeout(c_timeout);
                con.setReadTimeout(r_timeout);
                con.setRequestProperty("User-Agent", Utils.getUserAgent());

                con.connect();

                InputStream is = new BufferedInputStream(con.getInputStream(), 8192);

                return Parse(o, is);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * The text is encoded to UTF-8 bytes so the constructor's UTF-8 reader decodes it back
         * unchanged.
         */
        public static boolean ParseText(Object o, String text) {
            try {
                return Parse(o, new ByteArrayInputStream(text.getBytes("UTF-8")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Loads the whole file into a string first, then parses it the same way as ParseText.
         */
        public static boolean ParseFile(Object o, String filename) {
            try {
                return Parse(o, new ByteArrayInputStream(Utils.getStringFromFile(filename).getBytes("UTF-8")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Fetches with OkHttp, following redirects, including those that switch between http and
         * https.
         */
        public static boolean Parse(Object o, String url) {
            try {
                OkHttpClient client = new OkHttpClient();
                client.setFollowRedirects(true);
                client.setFollowSslRedirects(true);
                SSLContext sslContext = null;
                try {
                    // A RuntimeException while loading the bundled certificate leaves sslContext
                    // null.
                    sslContext = SslUtils.getSslContextForCertificateFile(App.getAppContext(), "rian_ru_chain.crt");
                } catch (RuntimeException ignored) {
                }
                // Without the bundled certificate chain, the platform's default trust store is used
                if (sslContext != null) {
                    client.setSslSocketFactory(sslContext.getSocketFactory());
                }
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                // A status outside 2xx closes the body to release the connection and returns false
                // without parsing.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return false;
                }
                // The body stream is closed by the parser constructor's finally block.
                return Parse(o, response.body().byteStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }


        /**
         * Every other entry point ends here; true means the token loop reached the end of the
         * document, not that every field was bound, since binding errors are logged and skipped.
         */
        public static boolean Parse(Object o, InputStream is) {
            try {
                new VovaJSONparser(o, is);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        Field field;

        /**
         * Walks tokens until END_DOCUMENT. Arrays open and close no frame, so each item of an
         * array is handled under the array's key: for {"items":[{...},{...}]} with a DataList
         * field items, NAME sets cur_tag to "items" and each BEGIN_OBJECT appends a new element.
         */
        void prettyprint(JsonReader reader) throws IOException {
            while (true) {
                JsonToken token = reader.peek();
                switch (token) {
                    case BEGIN_ARRAY:
                        reader.beginArray();
                        break;
                    case END_ARRAY:
                        reader.endArray();
                        break;
                    case BEGIN_OBJECT:
                        reader.beginObject();
                        // The outermost object binds onto the root result itself because no name
                        // has been read yet, so no frame is pushed and the root keeps its initial
                        // count of 1, which its own END_OBJECT later brings to 0.
                        if (stack.peek().cur_tag.equals(O.START_TAG)) break;
                        // Counted on the current frame whether or not a field matches; an
                        // unmatched nested object pushes no frame, so its keys are resolved
                        // against the current frame's fields.
                        stack.peek().openedTag++;
                        String tag = stack.peek().cur_tag;
                        ParseField pf = O.find(stack.peek());
                        if (pf != null) {
                            Field f = pf.f;
                            f.setAccessible(true);
                            if (pf.getAnnotation(Data.class) != null || pf.getAnnotation(DataList.class) != null) {
                                try {
                                    Object obj = null;
                                    // A DataList field must be declared with a type argument, such
                                    // as List<Item>, whose class has a no-argument constructor; a
                                    // null list is created from the field's declared type, so that
                                    // type must be a concrete class such as ArrayList.
                                    if (pf.getAnnotation(DataList.class) != null) {
                                        try {
                                            Class cl = (Class)
                                                    (((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0]);
                                            if (f.get(stack.peek().object) == null) {
                                                f.set(stack.peek().object, f.getType().newInstance());
                                            }
                                            obj = cl.newInstance();
                                            if (obj == null) BAssert.log("Nill create: " + cl.getName());
                                            else ((List) f.get(stack.peek().object)).add(obj);
                                        }catch (Exception e){
                                            BAssert.log("datalist error: "+e.getMessage());
                                        }
                                    } else
                                    try {
                                        // A Data field gets a fresh instance of its declared type,
                                        // replacing any object already assigned.
                                        obj = f.getType().newInstance();
                                        if (obj == null) BAssert.log("Null create: " + f.getType().getName());
                                        f.set(stack.peek().object, obj);
                                    } catch (Exception e) {
                                        BAssert.log("data error: " + e.getMessage());
                                    }

                                    // The child frame takes the parent's cur_tag as its tag; when
                                    // creating the instance failed nothing is pushed and the
                                    // nested keys resolve against the parent.
                                    if (obj != null) stack.push(new O(obj, stack.peek().cur_tag));

                                } catch (Exception e) {
                                    BAssert.log("Data error: " + e.getMessage());
                                }
                            }

                        }
                        break;

                    case END_OBJECT:
                        // Trace for {"a":{"b":1}} with a bound: the root count goes from 1 to 2 at
                        // the inner open and a child frame starts at 1; the inner close takes the
                        // child to 0, pops it and takes the root back to 1; the outer close takes
                        // the root to 0 and pops it.
                        reader.endObject();
                        try {
                            // Only an empty root object, with no key ever read, skips the
                            // counting.
                            if (stack.peek().cur_tag.equals(O.START_TAG) && stack.peek().tag.equals(O.START_TAG)) continue;
                            stack.peek().openedTag--;
                            if (stack.peek().openedTag == 0) {
                                stack.pop();
                                // Balances the increment made on the parent when this nested
                                // object opened.
                                if (stack.size() != 0) stack.peek().openedTag--;
                            }
                        } catch (Exception e) {
                            BAssert.log("ENDO error: " + e.getMessage());
                        }
                        break;
                    case NAME:
                        // Stored on the top frame so the next value or object is resolved under
                        // this name.
                        stack.peek().cur_tag = reader.nextName();
                        break;
                    case STRING:
                        // The class passed only decides how an unbound value is consumed and how a
                        // boolean is read for a String field; the field's declared type picks the
                        // reader call.
                        ValueObject(reader, String.class);

                        break;
                    case NUMBER:
                        ValueObject(reader, Double.class);
                        break;
                    case BOOLEAN:
                        ValueObject(reader, Boolean.class);
                        break;
                    // A null leaves the field as it is.
                    case NULL:
                        reader.nextNull();
                        break;
                    case END_DOCUMENT:
                        return;

                }
            }
        }


        /**
         * Reads the current scalar into the field named by the top frame's cur_tag, or skips it;
         * the token must be consumed on every path, since the loop peeks again and would otherwise
         * see the same token forever.
         */
        void ValueObject(JsonReader r, Class cl) {
            boolean res = true;
            String tag = stack.peek().cur_tag;
            ParseField pf = O.find(stack.peek());
            if (pf != null) {

                pf.f.setAccessible(true);
                if (pf.getAnnotation(Data.class) != null) {
                    try {

                        // Dispatch is on the declared field type, not on the JSON token; only
                        // String and the boxed Integer, Double, Long and Boolean are handled, so a
                        // primitive int field leaves res false and the value is skipped.
                        Class arg = pf.f.getType();
                        Object o = stack.peek().object;
                        if (arg == String.class) {
                            String s = "";
                            // Booleans become "true" or "false"; nextString also returns numbers
                            // as their text, so a String field takes {"id":42} as "42".
                            if (cl == Boolean.class) s = s + r.nextBoolean();
                            else s = r.nextString();
                            try {
                                pf.f.set(o, s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (arg == Integer.class) {
                            // A read that fails for the token's type is caught below with res set
                            // to false, so the skip path then tries to consume the value as a
                            // string.
                            Integer s = r.nextInt();
                            try {
                                pf.f.set(o, s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (arg == Double.class) {
                            Double d = r.nextDouble();
                            try {
                                pf.f.set(o, d);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (arg == Long.class) {
                            Long d = r.nextLong();
                            try {
                                pf.f.set(o, d);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (arg == Boolean.class) {
                            Boolean d = r.nextBoolean();
                            try {
                                pf.f.set(o, d);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else res = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        res = false;
                    }
                } else if (pf.getAnnotation(DataList.class) != null) {
                    try {
                        // Scalars under a DataList field are appended as strings, booleans as
                        // "true" or "false", whatever the declared element type; for
                        // "tags":["a","b"] both strings go into tags.
                        Object mm = pf.f.get(stack.peek().object);
                        if (mm == null)
                            pf.f.set(stack.peek().object, pf.f.getType().newInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                        BAssert.log("list error: " + e.getMessage());
                        res = false;
                    }
                    // A failure while reading the value itself does not skip it again
                    if (res)
                        try {
                            ((List) pf.f.get(stack.peek().object)).add(cl == Boolean.class ? "" + r.nextBoolean() : r.nextString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            BAssert.log("list error: " + e.getMessage());
                        }
                } else res = false;
            } else res = false;
            // Consumes the value that was not bound: nextBoolean for booleans, nextString for
            // strings and numbers.
            if (!res)
                try {
                    if (cl == Boolean.class) r.nextBoolean();
                    else r.nextString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        void Value2(String s) {

            String tag = stack.peek().cur_tag;
            ParseField pf = O.find(stack.peek());
            if (pf != null) {
                pf.f.setAccessible(true);
                if (pf.getAnnotation(Data.class) != null) {
                    try {
                        pf.f.set(stack.peek().object, s);
                    } catch (Exception e) {
                        BAssert.log("data string error: " + e.getMessage());
                    }
                } else if (pf.getAnnotation(DataList.class) != null) {
                    try {

                        Object mm = pf.f.get(stack.peek().object);

                        if (mm == null) {
                            pf.f.set(stack.peek().object, pf.f.getType().newInstance());
                        }
                        ((List) pf.f.get(stack.peek().object)).add(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BAssert.log("string error: " + e.getMessage());

                    }
                }
            }
        }
    }

    /**
     * SAX handler binding XML to the object graph: elements resolve by local name against the top
     * frame, String fields take element text, other Data or DataList fields push a new frame, and
     * attributes of a pushed element set fields on its new object.
     */
    public static class VovaXMLParser extends DefaultHandler {

        String cur_tag = O.START_TAG;
        Stack<O> stack = new Stack<>();
        /**
         * Text gathered while bool_node is true; field is the String field that receives it when
         * the element ends.
         */
        StringBuilder text = new StringBuilder();
        boolean bool_node = false;

        Field field;

        /**
         * Same as the JSON URL entry point, but with timeouts from Utils and only the exception
         * message logged.
         */
        public static boolean Parse(Object o, String filename) {
            try {
                URL u = new URL(filename);
                URLConnection con = u.openConnection();
                con.setConnectTimeout(Utils.getConnectTimeout());
                con.setReadTimeout(Utils.getReadTimeout());
                con.setRequestProperty("User-Agent", Utils.getUserAgent());

                con.connect();

                InputStream is = new BufferedInputStream(con.getInputStream(), 8192);

                return Parse(o, is);
            } catch (Exception e) {
                BAssert.log("" + e.getMessage());
            }
            return false;
        }

        public static boolean ParseFile(Object o, String filename) {
            try {
                return Parse(o, new ByteArrayInputStream(Utils.getStringFromFile(filename).getBytes("UTF-8")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Any failure in setup or parsing, including a SAXException from malformed XML, is printed
         * and reported as false; fields set before the failure stay set.
         */
        public static boolean Parse(Object o, InputStream is) {
            SAXParserFactory factory = null;
            SAXParser parser = null;
            try {
                factory = SAXParserFactory.newInstance();
                // Elements are matched by their local name, which a parser fills only with namespaces on.
                factory.setNamespaceAware(true);
                // Do not resolve external entities
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                }
                parser = factory.newSAXParser();
                parser.parse(is, new VovaXMLParser(o));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * The root frame stands for the passed object; the document's root element binds only if
         * that object has a field of its name, otherwise its children are matched directly against
         * the object.
         */
        public VovaXMLParser(Object object) {
            stack.push(new O(object, cur_tag));
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // SAX may deliver one text node in several calls, so pieces are appended rather than
            // assigned.
            if (bool_node) text.append(ch, start, length);
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String name) throws SAXException {
            super.endElement(uri, localName, name);
            // Balances the increment made in startElement on the same frame.
            stack.peek().openedTag--;

            // A String element pushed no frame, so ending it just stores the text and stops
            // collecting.
            if (bool_node) {
                try {
                    field.set(stack.peek().object, text.toString());
                    bool_node = false;
                } catch (Exception e) {
                    BAssert.log("Node error: " + e.getMessage());
                }
            } else if (stack.peek().openedTag == 0) {
                stack.pop();
                stack.peek().openedTag--;
            }
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, name, attributes);
            stack.peek().openedTag++;
            // Uses the local name, so a prefixed element matches by its unprefixed name.
            stack.peek().cur_tag = localName;
            ParseField pf = O.find(stack.peek());
            if (pf != null) {

                Field f = pf.f;
                f.setAccessible(true);
                // A string field takes the element's text, set when the element ends.
                if (f.getType() == String.class) {
                    // The element's text is collected from here; the buffer is reset at the end of
                    // this method.
                    field = f;
                    bool_node = true;
                } else if (pf.getAnnotation(Data.class) != null || pf.getAnnotation(DataList.class) != null) {
                    cur_tag = localName;
                    try {
                        Object obj = null;
                        // Same rules as in the JSON parser: a declared type argument, a concrete
                        // list type and no-argument constructors.
                        if (pf.getAnnotation(DataList.class) != null) {
                            try {
                                Class cl = (Class) (((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0]);
                                if (f.get(stack.peek().object) == null) {
                                    f.set(stack.peek().object, f.getType().newInstance());
                                }
                                obj = cl.newInstance();
                                if (obj == null) BAssert.log("Nill create: " + cl.getName());
                                else ((List) f.get(stack.peek().object)).add(obj);
                            } catch (Exception e) {
                                BAssert.log("object error: " + e.getMessage());
                            }
                        } else
                        {
                            try {
                                obj = f.getType().newInstance();
                                if (obj == null) BAssert.log("Nill create: " + f.getType().getName());
                                f.set(stack.peek().object, obj);
                            } catch (InstantiationException e) {
                                BAssert.log("data error: " + e.getMessage());
                            }
                        }

                        if (obj != null) {
                            stack.push(new O(obj, localName));
                            // Attributes are looked up on the new object's frame by local name and
                            // assigned as strings, so their fields must be String; the frame's
                            // cur_tag stays at the last attribute name until the next child
                            // element sets it.
                            int atr = attributes.getLength();
                            for (int i = 0; i < atr; i++) {
                                stack.peek().cur_tag = attributes.getLocalName(i);
                                pf = O.find(stack.peek());
                                if (pf != null) {
                                    try {
                                        pf.f.set(stack.peek().object, attributes.getValue(i));
                                    } catch (Exception e) {
                                        BAssert.log("attribute error: " + e.getMessage());
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        BAssert.log("Data error: " + e.getMessage());
                    }

                }
            }
            // Starts an empty buffer when this element's text will be stored, so earlier text does
            // not leak into it.
            if (bool_node) text = new StringBuilder();
        }
    }


    /**
     * Marks a field to bind; name is the key or element name, with "_" meaning the field's own
     * name.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface Data {
        String name() default "_";

        String type() default "varchar(100)";
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface DataList {
        // Marks a List field whose items are appended per object or scalar found under name, again
        // with "_" meaning the field's own name.
        String name() default "_";
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface DataNoBase {

    }
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface DataName {
        // Names the field, which must be called list to be looked up this way, whose key is read
        // from this field's value at parse time.
        String fieldname();
    }
}
