/*
 * Serializable wrapper around a list of ThorDentistExhort entries.
 */
package com.zenrovel.topden.bean;

import java.io.Serializable;
import java.util.List;

public class MedicalAdvice implements Serializable {
    public List<ThorDentistExhort> parents;
}
