/*
 * Reads and writes named properties on any object through three channels: JavaBean accessors,
 * public instance get(String) and set(String, Object) methods, and a static side table kept per
 * object. hitTheCache picks the channel for a class and name and remembers the choice, and the
 * single-property get and set act on it. The map forms of get and set walk all channels
 * themselves. Separately, path maps a class or object to a .prop file, copying a resource bundled
 * beside the class out to that file when the file is missing. load and save move whole maps
 * through that file with Apache Commons Configuration.
 */
package api.utl;

import api.acs.Accessory;
import api.acs.BaseAccessory;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.PropertiesConfigurationLayout;
import org.apache.commons.lang.NullArgumentException;

public class PropUtil {
  public final static String SUFFIX = ".prop";
  
  /**
   * Cache key for one property name on one exact class; two profiles are equal only for the same
   * Class object and equal names.
   */
  private static class Profile {
    private final Class<?> clazz;
    private final String name;

    private Profile( Class<?> clazz, String name ) {
      this.clazz = clazz;
      this.name = name;
    }

    @Override
    public boolean equals( Object object ) {
      if (object.getClass() != Profile.class)
        return false;

      Profile that = (Profile) object;
      if (this.clazz == that.clazz && this.name.equals( that.name))
        return true;

      return false;
    }

    @Override
    public int hashCode() {
      // Sums the two hashes, which stays consistent with equals because both fields take part in
      // it.
      return clazz.hashCode() + name.hashCode();
    }

    @Override
    public String toString() {
      return String.format( "class=%s, name=%s", 
          clazz.getName(), name );
    }
  }
  
  /**
   * Resolved accessors for one property. When dynamic is true, getter and setter are the generic
   * get(String) and set(String, Object) and take the property name as their first argument;
   * otherwise they are bean accessors, and either may be null for a read-only or write-only
   * property.
   */
  private static class Access {
    private boolean dynamic = false;
    private Method getter = null;
    private Method setter = null;
  }

  /**
   * Holds a null value for a class and name with no accessor at all, so a miss is remembered as
   * well as a hit.
   */
  static private final HashMap<Profile, Access> cache = new HashMap<>();
  /**
   * Side table of properties that an object's class does not model, keyed by the object through
   * its own equals and hashCode. The single-property set drops an object's entry once its table
   * empties.
   */
  static private final HashMap<Object, HashMap<String, Object>> lobby 
  = new HashMap<Object, HashMap<String, Object>>();
  
  
  /**
   * Demo: the three names are set on a BaseAccessory and the merged view from get(Object) is
   * printed in name order.
   */
  public static void main( String[] args ) {
    Accessory<?> accessory = new BaseAccessory<>();
    
    PropUtil.set( accessory, "master", "S01" );
    PropUtil.set( accessory, "something", "SOME_THING" );
    PropUtil.set( accessory, "thatthing", "THAT_THING" );
    
    Map<Object, Object> fullMap = PropUtil.get( accessory );
    
    for (Map.Entry<Object, Object> p : fullMap.entrySet()) {
      System.out.println ( String.format ( "%s = %s", p.getKey(), p.getValue() ));
    }
  }
  
  
  /**
   * Base directory per object, used by path to place its .prop file.
   */
  final private static HashMap<Object, String> OBJ_MAP = new HashMap<Object, String>();
  
  /**
   * Stores the normalized directory and returns the previous base for that object, or null if
   * there was none.
   */
  static public String setBase( Object obj, String dir ) {
    return OBJ_MAP.put( obj, FileUtil.normalize( dir ));
  }

  static public String getBase( Object obj ) {
    return OBJ_MAP.get( obj );
  }
  
  /**
   * Builds the file name from the fully qualified class name with dots turned into separators, so
   * with base "/cfg" and type a.b.Foo on a '/' system the result is "/cfg/a/b/Foo.prop". With no
   * base the path is relative to the working directory.
   */
  static public String path( Class<?> type, Object object, boolean create ) {
    if (object == null && type == null)
      Debug.logExp( new NullPointerException("Must specify at least one of the following: " +
          "a non-null Object or a Class."));
    
    if (type == null)
      type = object.getClass();
    
    String base = PropUtil.getBase( object );
    String path = null;
    if (base == null)
      path = String.format ( "%s%s", 
          type.getName().replace( '.', File.separatorChar ), SUFFIX );
    else 
      path = String.format ( "%s%s%s%s", base, File.separator, 
          type.getName().replace( '.', File.separatorChar ), SUFFIX );
    
    // An existing file is never overwritten by the bundled copy.
    if (FileUtil.exists( path ))
      return path;
    
    // Looks for a resource named like "Foo.prop" in the class's own package on the class path.
    URL url = type.getResource( type.getSimpleName()+SUFFIX );
    
    if (url == null)
      return path;
    
    PropertiesConfiguration properties = null;
    try {
      properties = new PropertiesConfiguration( url );
      // Copies the bundled resource out to the computed path. The path is returned even if this
      // copy fails and no file exists there.
      properties.save( Paths.get( path ).toAbsolutePath().toString() );
    } catch (ConfigurationException e) {
      Debug.logExp( e );
    }
    
    return path;
  } 
  
  static public String path( Class<?> type, Object object ) {
    return path( type, object, true );
  }
  
  static public String path( Class<?> type ) {
    return path( type, null, true );
  }
  
  static public String path( Object object, boolean create ) {
    return path( null, object, create );
  }
  
  static public String path( Object object ) {
    return path( null, object, true );
  }
  
  /**
   * Copies every key of the file into pmap and, when cmap is given, the file's comment for each
   * key of pmap. A read failure is logged, not thrown, so the caller gets back pmap without the
   * file's keys.
   */
  @SuppressWarnings("unchecked")
  static public <T extends Map<Object,Object>, U extends Map<Object,String>> T load
                                          ( String path, T pmap, U cmap ) {
    if (path == null)
      throw new NullArgumentException("Must specify non-null property file path.");

    path = FileUtil.normalize( path );

    if (pmap == null)
      throw new NullArgumentException("Cannot fit loeaded properties into a null map.");

    PropertiesConfiguration aprp = null;

    try { 
      aprp = new PropertiesConfiguration( path );

      for (Iterator<String> keys = (Iterator<String>) aprp.getKeys(); keys.hasNext();) {
        String key = keys.next();
        pmap.put( key, aprp.getProperty( key ));
      }
    } 
    catch (ConfigurationException e) { Debug.logExp( e ); }

    if (cmap == null)
      return pmap;

    PropertiesConfigurationLayout alay = null;
    try { 
      alay = aprp.getLayout();
      // Iterates pmap, not the file, so keys pmap held before the call also get an entry, and a
      // key with no comment maps to null.
      for (Object k : pmap.keySet()) {
        cmap.put( k, alay.getComment( k.toString() ));
      }
    } catch (Exception e) {
      Debug.logExp( e ); 
    }

    return pmap;
  }  
  
  static public <T extends Map<Object,Object>, U extends Map<Object,String>> T load
                        ( Class<?> type, T pmap, U cmap ) {
    return load ( path(type), pmap, cmap );
  }
  
  static public <T extends Map<Object,Object>> T load( Class<?> type, T pmap ) {
    return load ( path(type), pmap, (Map<Object, String>) null );
  }
  
  static public Properties load( Class<?> type ) {
    return load ( path(type), new Properties ( ), (Map<Object, String>) null );
  }
  
  static public Properties load( Object object ) {
    return load ( path(object), new Properties ( ), (Map<Object, String>) null );
  }
  
  static public Properties load( String path ) {
    return load ( path, new Properties ( ), (Map<Object, String>) null );
  }

  /**
   * Writes pmap over the properties already in the file, saves, then sets comments from cmap and
   * saves again. Keys in the file but not in pmap are kept.
   */
  static public <T extends Map<Object,Object>, U extends Map<Object,String>> T save
                        ( String path, T pmap, U cmap ) {
    if (path == null)
      throw new NullArgumentException("Must specify non-null property file path.");
    
    if (pmap == null)
      throw new NullArgumentException("Cannot save properties from a null container.");
    
    PropertiesConfiguration aprp = null;
    try { 
      // Given as a File, a file not there yet starts empty and is made by save().
      aprp = new PropertiesConfiguration( new File( path ) ); 
      for (Map.Entry<Object, Object> kv : pmap.entrySet()) {
        // Keys are stored by their toString form, replacing any value the file had for that key.
        aprp.setProperty( kv.getKey().toString(), kv.getValue() );
      }
      
      aprp.save();
    } 
    catch (ConfigurationException e) { Debug.logExp( e ); }
    
    // A file that could not be read leaves no configuration to put comments in.
    if (cmap == null || aprp == null)
      return pmap;
    
    PropertiesConfigurationLayout alay = null;
    try { 
      alay = aprp.getLayout();
      for (Map.Entry<Object, String> kv : cmap.entrySet()) {
        alay.setComment( kv.getKey().toString(), kv.getValue() );
      }
      aprp.save();
    } 
    catch (ConfigurationException e) { Debug.logExp( e ); }
    
    return pmap;
  }  
  

  static public <T extends Map<Object,Object>, U extends Map<Object,String>> T save
     ( Class<?> type, Object object , T pmap, U cmap ) {
    return save ( path(type, object), pmap, cmap);
  }
  
  static public <T extends Map<Object,Object>, U extends Map<Object,String>> T save
     ( Class<?> type, T pmap, U cmap ) {
    return save ( path ( type ), pmap, cmap);
  }
  
  static public <T extends Map<Object,Object>> T save( String path, T pmap ) {
    return save ( path, pmap, (Map<Object, String>) null );
  }
  
  static public <T extends Map<Object,Object>> T save( Class<?> type, T pmap ) {
    return save ( path ( type ), pmap, (Map<Object, String>) null);
  }
  
  static public <T extends Map<Object,Object>> T save( Object object, T pmap ) {
    return save ( path( object ), pmap, (Map<Object, String>) null );
  }
  
  /**
   * Lists every bean property name and its type in name order. Introspecting without a stop class
   * also yields the "class" property inherited from Object.
   */
  static public Map<String, Class<?>> list( Class<?> clazz ) {
    if (clazz == null) 
      throw new NullPointerException("Cannot list hard properties for a null class.");
    
    TreeMap<String, Class<?>> map = new TreeMap<String, Class<?>>();

    BeanInfo info = null;
    try { 
      info = Introspector.getBeanInfo ( clazz ); 
    } catch (IntrospectionException e) { 
      Debug.logExp(  e ); 
    }

    for (PropertyDescriptor p : info.getPropertyDescriptors()) {
      map.put( p.getName(), p.getPropertyType() );
    }

    return map;
  }
  
  /**
   * Merges three sources into one map sorted by name. Later sources overwrite earlier ones, so the
   * side table wins over the get() map, which wins over bean properties.
   */
  static public Map<Object, Object> get( Object object ) {
    if (object == null) 
      throw new NullPointerException("Cannot generate full property list for a null object.");
    
    Class<?> clazz = object.getClass();
    TreeMap<String, Object> map = new TreeMap<String, Object>();

    BeanInfo info = null;
    
    try {
      info = Introspector.getBeanInfo ( clazz );

      for (PropertyDescriptor p : info.getPropertyDescriptors()) {
        // Only read-write properties count, which drops the read-only "class" property.
        if (p.getWriteMethod() == null || p.getReadMethod() == null)
          continue;

        Class<?> type = p.getPropertyType();
        
        // Keeps only primitive-typed properties, so an int property is listed but an Integer or
        // String one is not.
        if (! type.isPrimitive())
          continue;

        map.put( p.getName(), p.getReadMethod().invoke( object ));
      }
    } catch (InvocationTargetException e) {
      Debug.logExp(e.getCause()); Debug.logExp( e );
    } catch (Exception e) { 
      Debug.logExp(e); 
    }

    // A public instance get() taking no arguments and returning a Map supplies more properties;
    // entries with null values are skipped. A class without such a method is passed over silently.
    try {
      Map<?, ?> dynamics = new TreeMap<>();
      Method method = clazz.getMethod( "get" );
      int modifiers = method.getModifiers();

      if (Map.class.isAssignableFrom( method.getReturnType() ) &&
          ! Modifier.isStatic( modifiers ) && Modifier.isPublic( modifiers )) {
        dynamics = (Map<?, ?>) method.invoke( object );
        for (Map.Entry<?, ?> p : dynamics.entrySet()) {
          if (p.getValue() == null)
            continue;

          // Decapitalize lowers only the first letter, so "Master" becomes "master", but a key
          // such as "URL" that starts with two capitals stays as it is.
          map.put ( Introspector.decapitalize ( p.getKey().toString() ), p.getValue() );          
        }
      }
    } catch (InvocationTargetException e) {
      Debug.logExp(e.getCause()); Debug.logExp( e );
    } catch (NoSuchMethodException nsme) {
    } catch (Exception e) { 
      Debug.logExp(e); 
    }
    
    HashMap<String, Object> table = PropUtil.lobby.get( object );
    
    if (table != null) {
      for (Map.Entry<String, Object> p : table.entrySet()) {
        map.put( Introspector.decapitalize( p.getKey() ), p.getValue() );
      }
    }
      
    // Copying into a LinkedHashMap keeps the TreeMap's sorted order for the caller.
    return new LinkedHashMap<Object, Object> ( map );
  }
  
  /**
   * Resolves how a property is reached on a class. A bean property of that exact name wins and is
   * cached at once even if it lacks a getter or setter. Otherwise the public get(String) and
   * set(String, Object) are used if present. Returns null when neither exists.
   */
  private static Access hitTheCache ( Class<?> clazz, String name ) {
    assert clazz != null && name != null;

    Profile profile = new Profile ( clazz, name );
    
    // containsKey rather than a null check, because a null entry is a cached miss.
    if (cache.containsKey ( profile ))
      return cache.get ( profile );
    
    Access access = new Access();
   
    /*
     * Check whether the property is a registered Java Bean property accessor pair
     * before trying the external property get/set approach.
     */
    try {
      BeanInfo info = Introspector.getBeanInfo ( clazz );

      for (PropertyDescriptor prop : info.getPropertyDescriptors()) {
        if (prop.getName().equals ( name )) {
          access.getter = prop.getReadMethod();
          access.setter = prop.getWriteMethod();
          cache.put ( profile, access );
          return access;
        }
      }
    } catch (IntrospectionException e) {
      Debug.logExp ( e );
    }
    
    /*
     * Fall back to public get(String) / set(String, Object) accessors the class
     * may offer for external properties.
     */
    Method dynamic = null;
    try {
      dynamic = clazz.getMethod ( "get", new Class<?>[] { String.class });
      int modifiers = dynamic.getModifiers();

      if (!Modifier.isStatic( modifiers ) && Modifier.isPublic( modifiers )) {
        access.getter = dynamic;
      }

    } catch (NoSuchMethodException e) {
    } catch (SecurityException e) {
      Debug.logExp(  e ); 
    }

    try {
      dynamic = clazz.getMethod ( "set", new Class<?>[] { String.class, Object.class });
      int modifiers = dynamic.getModifiers();

      if (!Modifier.isStatic( modifiers ) && Modifier.isPublic( modifiers )) {
        access.setter = dynamic;
      }

    } catch (NoSuchMethodException e) {
    } catch (SecurityException e) {
      Debug.logExp(  e ); 
    }
    
    // With no accessor of either kind, the cached null sends later calls straight to the side
    // table.
    if (access.getter == null && access.setter == null) {
      cache.put ( profile, null );
      return null;
    }
    
    // Reached only when at least one generic accessor was found; the other may still be null.
    access.dynamic = true;
    cache.put ( profile, access );

    return access;
  }
  
  /**
   * The value is returned only if it is an instance of type, else null. For example, a property
   * holding Integer 5 read with String.class gives null, and so does int.class, since int.class is
   * not assignable from Integer; use Integer.class instead.
   */
  static public <T> T get( Object object, String name, Class<T> type ) {
    if (object == null) 
      throw new NullPointerException("Null object encountered.");

    if (name == null) 
      throw new NullPointerException("Null property key encountered.");
    
    Class<?> clazz = object.getClass();
    Object value = null;
    Access access = hitTheCache ( clazz, name );
    
    // The side table is read only for names with no accessor at all; a name handled by a bean or
    // generic accessor never looks there.
    if (access ==  null) {
      /*
       * The class declaration doesn't model the property at all;
       * look it up in the side table.
       */
      HashMap<String, Object> table = PropUtil.lobby.get( object );
      
      if (table == null)
        value = null;
      else
        value = table.get( name );
    } else {
      try {
        // A write-only property has no getter, so value stays null.
        if (access.getter != null ) {
          if ( access.dynamic ) {
            value = access.getter.invoke(object, name );
          } else {
            value = access.getter.invoke( object );
          }
        }
      } catch (IllegalAccessException e) {
        Debug.logExp( e );
      } catch (IllegalArgumentException e) {
        Debug.logExp( e );
      } catch (InvocationTargetException e) {
        Debug.logExp(e.getCause()); Debug.logExp( e );
      }
    } 
    
    return (value == null || !type.isAssignableFrom( value.getClass()))
      ? null 
          : type.cast ( value );
  }
  
  static public Object get( Object object, String name ) {
    return get(object, name, Object.class );
  }
  
  /*
   * Set a whole collection of properties.
   * 
   * Bean properties are set first, the rest goes to a public set(String, Object)
   * method if the class has one, otherwise into the side table.
   */
  static public void set( Object object, Map<?, ?> pmap ) {
    if (object == null) 
      throw new NullPointerException("Cannot fill properties for a null object.");
    
    if (pmap == null)
      throw new NullPointerException("Cannot fill null property for an  object.");
    
    if (pmap.isEmpty())
      return;
    
    Class<?> clazz = object.getClass();
    
    /*
     * Copy with string keys, kept in sorted order.
     */
    TreeMap<String,Object>copy = new TreeMap<String,Object> ();
    // Keys are reduced to their toString form, so two keys with the same text collapse to
    // whichever is copied last.
    for (Map.Entry<?, ?> entry : pmap.entrySet()) 
      copy.put( entry.getKey().toString(), entry.getValue() );
    
    try {
      BeanInfo info = Introspector.getBeanInfo ( clazz );
      
      for (PropertyDescriptor p : info.getPropertyDescriptors()) {
        Method method = p.getWriteMethod();

        if (method == null)
          continue;

        // Removing the entry claims it for this bean property. An entry with a null value is
        // removed and never set, nor is it passed on to the later steps.
        Object value = copy.remove ( p.getName() );

        if (value == null) 
          continue;

        // A value of the wrong type is parsed from its text, as when "5" or Integer 5 goes to an
        // int property, because int.class is not assignable from Integer.
        if ( ! p.getPropertyType().isAssignableFrom(value.getClass() ))
          value = TypeUtil.parse ( value.toString(), p.getPropertyType() );

        // Since the try encloses the whole loop, an exception from one setter ends it, and bean
        // properties not yet reached stay in copy and fall through to the next steps.
        p.getWriteMethod().invoke ( object, value );
      }
    } catch (InvocationTargetException e) {
      Debug.logExp(e.getCause()); Debug.logExp( e );
    } catch (Exception e) { 
      Debug.logExp(e); 
    }
    
    if (copy.isEmpty())
      return;
    
    try {
      // Remaining names go to the generic setter in sorted key order.
      Method method = clazz.getMethod("set", new Class<?>[]{ String.class, Object.class });
      int modifiers = method.getModifiers();

      if (!Modifier.isStatic( modifiers ) && Modifier.isPublic ( modifiers )) {
        for (Map.Entry<String, ?> entry : copy.entrySet()) {
          method.invoke ( object, entry.getKey(), entry.getValue());
        }
        copy.clear(); // handed on, so none goes to the side table, whose values get() prefers
      }
    } catch (InvocationTargetException e) {
      Debug.logExp(e.getCause()); Debug.logExp( e );
    } catch (NoSuchMethodException nsme) {
    } catch (Exception e) { 
      Debug.logExp(e); 
    }
    
    if (copy.isEmpty())
      return;
    
    // Whatever is left is merged into this object's side table. Null values are stored here as
    // given, unlike the single-property set.
    HashMap<String, Object> table = PropUtil.lobby.get( object );
    
    if (table == null) {
    	table = new HashMap<String, Object>( copy );
    	PropUtil.lobby.put( object, table );
    } else {
      table.putAll ( copy );
    }
  }
  
  /**
   * Routes through hitTheCache. Names no accessor handles go to the side table, and a name whose
   * accessor has no setter is silently ignored.
   */
  static public void set( Object object, String name, Object value ) {
    if (object == null) 
      throw new NullPointerException("Cannot assign property for null object.");
    
    if (name == null)
      throw new NullPointerException("Cannot assign null named perperty.");

    Access access = null; 
    Class<?> clazz = object.getClass();
    access = hitTheCache ( clazz, name );
    
    if (access ==  null) {
      /*
       * The class doesn't model the property; keep it in the side table
       * for this object. A null value removes it.
       */
      if (Number.class.isAssignableFrom( clazz ) || String.class.isAssignableFrom( clazz ))
        throw new IllegalArgumentException ("Cannot assign external property to primative types.");
      
      HashMap<String, Object> table = PropUtil.lobby.get( object );
      
      if (table == null) {
        // A null value for an object with no table creates nothing.
        if (value != null) {
          table = new HashMap<String, Object>();
          PropUtil.lobby.put( object, table );
          table.put( name, value );
        }
      } else {
        if (value == null) {
          table.remove( name );
          // Drops the emptied table so the lobby no longer refers to the object.
          if (table.isEmpty())
            PropUtil.lobby.remove( object );
        } else {
          table.put( name, value );
        }
      }
    } else {
      try {
        if (access.setter != null) {
          if ( access.dynamic ) {
            access.setter.invoke(object, name, value );
          } else {
            access.setter.invoke( object, value );
          }
        }
          
      } catch (IllegalAccessException e) {
        Debug.logExp( e );
      } catch (IllegalArgumentException e) {
        Debug.logExp( e );
      } catch (InvocationTargetException e) {
        Debug.logExp(e.getCause()); Debug.logExp( e );
      }
    }
  }
}
