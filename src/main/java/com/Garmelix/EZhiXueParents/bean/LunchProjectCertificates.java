package com.Garmelix.EZhiXueParents.bean;

/**
 * 资质
 */
public class LunchProjectCertificates {
}
