package com.norvanex.modulenetrequest.model;

/**
 * An entry of the sniffing white list that the application holds (AppAllUseUtil); the list is
 * only kept, its entries are not read.
 */
public class WhiteXiuTanBean {
}
