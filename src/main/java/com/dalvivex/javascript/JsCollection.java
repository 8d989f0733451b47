package com.dalvivex.javascript;

/**
 * Common type of the JavaScript-like collections built from JSON text: JsArray (a List) and
 * JsObjMap (a Map).
 */
public interface JsCollection
{
}
