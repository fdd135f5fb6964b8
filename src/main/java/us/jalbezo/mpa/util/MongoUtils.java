package us.jalbezo.mpa.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.bson.types.ObjectId;

import us.jalbezo.mpa.core.DBModel;
import us.jalbezo.mpa.core.MpaNested;
import us.jalbezo.mpa.core.MpaNestedList;

/**
 * Maps objects to documents and back through the non-static fields of their class and its
 * superclasses, keyed by field name. DBModel's id is stored as "_id", an ObjectId.
 */
public class MongoUtils {

	/**
	 * Fields whose value is null, the id of a model not yet stored among them, are left out.
	 */
	public static Document toDocument(Object obj) {
		Document doc = new Document();
		
		try {
			for (Field field : fieldsOf(obj.getClass())) {
				Object value = field.get(obj);
				
				if (value == null) {
					continue;
				}
				
				if (isId(field)) {
					doc.put("_id", new ObjectId((String) value));
				} else if (field.isAnnotationPresent(MpaNested.class)) {
					doc.put(field.getName(), toDocument(value));
				} else if (field.isAnnotationPresent(MpaNestedList.class)) {
					List<Document> docs = new ArrayList<Document>();
					for (Object item : (List<?>) value) {
						docs.add(toDocument(item));
					}
					doc.put(field.getName(), docs);
				} else {
					doc.put(field.getName(), value);
				}
			}
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
		
		return doc;
	}
	
	/**
	 * Makes the object with its no-argument constructor and sets each field found in the document.
	 */
	public static <T> T fromDocument(Document doc, Class<T> clazz) {
		try {
			T obj = clazz.getDeclaredConstructor().newInstance();
			
			for (Field field : fieldsOf(clazz)) {
				Object value = doc.get(isId(field) ? "_id" : field.getName());
				
				if (value == null) {
					continue;
				}
				
				if (isId(field)) {
					value = value.toString();
				} else if (field.isAnnotationPresent(MpaNested.class)) {
					value = fromDocument((Document) value, field.getType());
				} else if (field.isAnnotationPresent(MpaNestedList.class)) {
					// The element class is read from the field's declared List<E>.
					Class<?> itemClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
					List<Object> items = new ArrayList<Object>();
					for (Object item : (List<?>) value) {
						items.add(fromDocument((Document) item, itemClass));
					}
					value = items;
				}
				
				field.set(obj, value);
			}
			
			return obj;
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}
	
	private static boolean isId(Field field) {
		return field.getDeclaringClass() == DBModel.class && field.getName().equals("id");
	}
	
	private static List<Field> fieldsOf(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		
		return fields;
	}
}
