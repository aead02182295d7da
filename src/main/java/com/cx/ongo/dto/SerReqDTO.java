/*
 * An empty class with no fields or methods.
 */
package com.cx.ongo.dto;

public class SerReqDTO {
}
